/*
 * Tests two helpers of CommonController: BindValue copies a request body map into a DTO through
 * its setters, and makeListLowerKey turns result DTOs into maps keyed by lower-case property
 * names.
 */
package kr.brarolia.protocol.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.brarolia.protocol.store.category.dto.CategoryListDto;
import kr.brarolia.protocol.store.login.dto.LoginParamDto;

import org.junit.Test;

public class CommonControllerTest {

	private final CommonController controller = new CommonController();

	@Test
	public void bindValueMatchesSetterIgnoringCaseAndSkipsUnknownKeys() throws Exception {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("emp_no", "E01");
		body.put("User_Pw", "secret");
		body.put("app_version", "1.0");

		LoginParamDto param = new LoginParamDto();
		// emp_no and User_Pw match setEMP_NO and setUSER_PW without regard to case; app_version
		// matches no setter and is skipped.
		controller.BindValue(param, body);

		assertEquals("E01", param.getEMP_NO());
		assertEquals("secret", param.getUSER_PW());
		assertNull(param.getUSER_ID());
	}

	@Test(expected = IllegalArgumentException.class)
	public void bindValueRefusesAValueOfAnotherType() throws Exception {
		Map<String, Object> body = new HashMap<String, Object>();
		// An Integer for a String setter makes the reflective call throw IllegalArgumentException;
		// it is not converted.
		body.put("emp_no", 7);
		controller.BindValue(new LoginParamDto(), body);
	}

	@Test
	public void resultDtosBecomeLowerCaseKeyedMaps() throws Exception {
		CategoryListDto category = new CategoryListDto();
		category.setCATE_CD("C1");
		category.setCATE_NM("Tools");

		List<HashMap<String, Object>> list = CommonController.makeListLowerKey(Arrays.asList(category));

		assertEquals(1, list.size());
		assertEquals("C1", list.get(0).get("cate_cd"));
		assertEquals("Tools", list.get(0).get("cate_nm"));
		// Size 2 shows that no keys besides cate_cd and cate_nm are added.
		assertEquals(2, list.get(0).size());
	}
}
