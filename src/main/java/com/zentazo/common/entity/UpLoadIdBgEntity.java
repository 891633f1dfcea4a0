/*
 * Declares no members of its own and behaves exactly like BaseResult, but under a separate type.
 */
package com.zentazo.common.entity;

public class UpLoadIdBgEntity extends BaseResult {
}
