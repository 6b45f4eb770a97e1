package com.adventnet.agent.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class VaclParseConfigTest
{
	@Test
	void readsUsersGroupsAndViews() throws Exception
	{
		String file = Paths.get(getClass().getResource("vacl.xml").toURI()).toString();
		VaclParseConfig config = new VaclParseConfig(file);

		UserInfo user = (UserInfo) config.getUserInfos().get(0);
		assertEquals("admins", user.getGroupName());
		assertEquals(2, ((GroupInfo) config.getGroupInfos().get("admins")).getViews().size());
		MBeanAccessInfo mbean = (MBeanAccessInfo) ((ViewInfo) config.getViewInfos().get("full"))
				.getMbeanAccessTable().get("Adaptors:type=HtmlAdaptor");
		assertEquals("read-write", ((AttributeAccessInfo) mbean.getAttributes().get(0)).getAccess());
		OperationAccessInfo op = (OperationAccessInfo) mbean.getOperations().get(0);
		assertArrayEquals(new String[] { "java.lang.String" }, op.getParams());
	}
}
