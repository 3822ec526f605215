package com.brilevia.read.model;

/**
 * Payload of LoginResponse (the older backend's envelope); no field of it is read.
 */
public class LoginModel {
}
