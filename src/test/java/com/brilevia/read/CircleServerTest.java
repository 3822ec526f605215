/*
 * Sends form POSTs through HttpRequestUtil to the circle server, checking that the reply arrives
 * on the main thread with what 1 and the body on success, or what 0 and a message on failure.
 */
package com.brilevia.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilevia.read.server.HttpRequestUtil;

import host.Servers;

/** The circle's requests: a form POST to the circle server answers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class CircleServerTest {

	private final Message[] reply = new Message[1];
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message after handleMessage returns, so a copy is kept for the
			// test to read.
			reply[0] = Message.obtain(msg);
		}
	};

	private Message post(String path, Map<String, String> params) {
		// Clearing the slot first stops the poll from seeing the previous reply.
		reply[0] = null;
		HttpRequestUtil.sendHttpPostCommonRequest(path, params, handler);
		Servers.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void aRequestGetsTheBodyAndAServerErrorGetsAMessage() throws Exception {
		Servers.start();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "1");
		// A parameter with a null value must not stop the request.
		params.put("nothing", null);
		Message contacts = post("message/index", params);
		assertEquals(1, contacts.what);
		assertTrue(new JSONObject((String) contacts.obj).getJSONArray("userBeanList").length() > 0);

		Message missing = post("no/such/path", null);
		assertEquals(0, missing.what);
		assertTrue(((String) missing.obj).length() > 0);
	}
}
