/*
 * Checks FormatVerify's phone, mail and ID-number predicates, each with one accepted input and one
 * or two rejected ones.
 */
package com.zentazo.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks behind the register, reset-password, e-mail and template-field forms. */
public class FormatVerifyTest {

    @Test
    public void phoneMailAndIdNumberRules() {
        assertTrue(FormatVerify.phoneVerify("13800138000"));
        assertFalse(FormatVerify.phoneVerify("12800138000"));

        assertTrue(FormatVerify.mailVerify("zhang.san@example.com"));
        assertFalse(FormatVerify.mailVerify("zhang.san@example"));

        assertTrue(FormatVerify.idVerify("11010519491231002x"));
        // Both rejected numbers keep the accepted one's length: this one changes only the last
        // character, and the next one also changes digits in the middle.
        assertFalse(FormatVerify.idVerify("110105194912310021"));
        assertFalse(FormatVerify.idVerify("110105194902300020"));
    }
}
