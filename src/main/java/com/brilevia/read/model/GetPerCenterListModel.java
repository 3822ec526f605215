package com.brilevia.read.model;

/**
 * Entry of the personal-centre list (percentCenter/getPercentCenterList); no field of it is read.
 */
public class GetPerCenterListModel {
}
