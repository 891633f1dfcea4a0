package com.zentazo.common.entity;

/**
 * Reply of setting the default signature or seal, or deleting one.
 */
public class ModifySignEntity extends ReplyEntity<Object> {
}
