package com.zentazo.common.entity;

/**
 * Common supertype of the server's replies and request bodies. It declares no state: the
 * subclasses declare their own code, msg and data with different types, and the request bodies
 * built from subclasses must not carry extra fields.
 */
public class BaseResult {
}
