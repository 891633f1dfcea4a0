package com.zentazo.common.entity;

/**
 * Reply of sending an SMS code.
 */
public class PhoneMsgEntity extends ReplyEntity<Object> {
}
