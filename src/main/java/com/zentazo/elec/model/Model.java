/*
 * An empty interface that declares no methods or constants.
 */
package com.zentazo.elec.model;

public interface Model {
}
