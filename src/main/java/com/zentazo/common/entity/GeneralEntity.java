package com.zentazo.common.entity;

/**
 * Reply of the calls that return only a status; data is whatever the call sends (for a new
 * contract, its id).
 */
public class GeneralEntity extends ReplyEntity<Object> {
}
