package com.bellelio.android.bookreader.data;

/**
 * One entry of version.xml: the released version name and where its package is.
 */
public class VersionModel {

	private String version;
	private String versionUrl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}
}
