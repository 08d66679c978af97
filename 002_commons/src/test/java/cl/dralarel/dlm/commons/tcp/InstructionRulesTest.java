/*
 * Checks two protocol rules: instruction id 32 maps back to PASS_WORNG while unknown id 99 raises
 * NoEnumException, and passwords are kept as lowercase MD5 hex strings.
 */
package cl.dralarel.dlm.commons.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;

import org.junit.jupiter.api.Test;

class InstructionRulesTest {

	@Test
	void idsMapBackToInstructionsAndUnknownIdsAreRefused() throws Exception {
		assertEquals(InstructionEnum.PASS_WORNG, InstructionEnum.getType(32));
		assertThrows(NoEnumException.class, () -> InstructionEnum.getType(99));
	}

	@Test
	void passwordsTravelAsMd5Hex() throws Exception {
		assertEquals("21232f297a57a5a743894a0e4a801fc3", MD5Manager.stringToMd5Hex("admin"));
		// The default user's stored password is the MD5 hex of "user", not the plain word.
		assertEquals(MD5Manager.stringToMd5Hex("user"), DefaultValuesGenerator.getDefaultUser().getPassword());
	}
}
