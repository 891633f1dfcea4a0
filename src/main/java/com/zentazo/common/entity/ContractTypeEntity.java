package com.zentazo.common.entity;

import java.util.List;

/**
 * The contract types an enterprise offers, by name.
 */
public class ContractTypeEntity extends ReplyEntity<List<String>> {
}
