/*
 * Declares an empty class with no fields or methods.
 */
package com.zentazo.elec;

public class UserStatus {
}
