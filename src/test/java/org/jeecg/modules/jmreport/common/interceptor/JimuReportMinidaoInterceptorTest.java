/*
 * Checks what the named interceptor bean is expected to fill on each hook. Insert and update
 * should fill the creator or updater, the tenant and the time. Select should fill only the field
 * chosen by the SaaS mode. A second row type with an Integer tenant field checks that the header
 * text is converted. Each bind replaces the thread's earlier request, so the order of binds inside
 * a test decides what the following calls see.
 */
package org.jeecg.modules.jmreport.common.interceptor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.jeecg.modules.jmreport.example.MinidaoExample;
import org.jeecg.modules.jmreport.example.MinidaoExample.Report;
import org.jeecgframework.minidao.aspect.EmptyInterceptor;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * @Description: The interceptor's jobs, through the scanned context and a bound request, as the example joins them
 */
class JimuReportMinidaoInterceptorTest {

	/**
	 * Builds a fresh context on every call, so each SaaS mode gets its own config bean; addFirst
	 * puts the test property ahead of every other source, and with null no property is added, so
	 * the mode stays empty.
	 */
	private static EmptyInterceptor interceptor(String saasMode) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		if (saasMode != null) {
			context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Map.of("jeecg.jmreport.saasMode", saasMode)));
		}
		context.scan("org.jeecg.modules.jmreport");
		// refresh must run before getBean, since it is what creates the scanned beans.
		context.refresh();
		return context.getBean("jimureportMinidaoInterceptor", EmptyInterceptor.class);
	}

	/**
	 * Row with an Integer tenant field, used to check that the tenant header text becomes a
	 * number.
	 */
	public static class IntegerTenantRow {
		private Integer tenantId;
		private String name;

		public Integer getTenantId() {
			return tenantId;
		}

		public void setTenantId(Integer tenantId) {
			this.tenantId = tenantId;
		}
	}

	@Test
	void insertFillsCreatorTenantAndTime() {
		EmptyInterceptor interceptor = interceptor(null);
		MinidaoExample.bindRequest("alice", "1001");
		Report report = new Report();
		assertFalse(interceptor.onInsert(Report.class.getDeclaredFields(), report));
		assertEquals("alice", report.getCreateBy());
		assertEquals("1001", report.getTenantId());
		assertNotNull(report.getCreateTime());

		// A creator that is already set is expected to be kept rather than overwritten by the
		// bound user.
		report = new Report();
		report.setCreateBy("bob");
		interceptor.onInsert(Report.class.getDeclaredFields(), report);
		assertEquals("bob", report.getCreateBy());

		IntegerTenantRow row = new IntegerTenantRow();
		interceptor.onInsert(IntegerTenantRow.class.getDeclaredFields(), row);
		assertEquals(1001, row.getTenantId());
		// Rebinding with a non-numeric tenant: the Integer field is expected to get 0 rather than
		// an exception.
		MinidaoExample.bindRequest("alice", "abc");
		row = new IntegerTenantRow();
		interceptor.onInsert(IntegerTenantRow.class.getDeclaredFields(), row);
		assertEquals(0, row.getTenantId());

		// A request with no user and no tenant header: creator and tenant stay null, but the time
		// is still expected to be filled.
		MinidaoExample.bindRequest(null, null);
		report = new Report();
		interceptor.onInsert(Report.class.getDeclaredFields(), report);
		assertNull(report.getCreateBy());
		assertNull(report.getTenantId());
		assertNotNull(report.getCreateTime());
	}

	@Test
	void updateFillsUpdaterTenantAndTime() {
		EmptyInterceptor interceptor = interceptor(null);
		MinidaoExample.bindRequest("alice", "1001");
		Report report = new Report();
		assertFalse(interceptor.onUpdate(Report.class.getDeclaredFields(), report));
		assertEquals("alice", report.getUpdateBy());
		assertEquals("1001", report.getTenantId());
		assertNotNull(report.getUpdateTime());

		// The same "1001" header is expected to reach an Integer tenant field as 1001 on update
		// too.
		IntegerTenantRow row = new IntegerTenantRow();
		interceptor.onUpdate(IntegerTenantRow.class.getDeclaredFields(), row);
		assertEquals(1001, row.getTenantId());

		MinidaoExample.bindRequest(null, null);
		report = new Report();
		interceptor.onUpdate(Report.class.getDeclaredFields(), report);
		assertNull(report.getUpdateBy());
		assertNull(report.getTenantId());
		assertNotNull(report.getUpdateTime());
	}

	@Test
	void selectIsIsolatedBySaasMode() {
		MinidaoExample.bindRequest("alice", "1001");
		Report report = new Report();
		// Created mode fills only the creator; the tenant stays null even though a tenant header
		// is bound.
		assertTrue(interceptor("created").onSelect(Report.class.getDeclaredFields(), report));
		assertEquals("alice", report.getCreateBy());
		assertNull(report.getTenantId());

		report = new Report();
		// Tenant mode is the reverse: only the tenant is filled.
		interceptor("tenant").onSelect(Report.class.getDeclaredFields(), report);
		assertEquals("1001", report.getTenantId());
		assertNull(report.getCreateBy());
		IntegerTenantRow row = new IntegerTenantRow();
		interceptor("tenant").onSelect(IntegerTenantRow.class.getDeclaredFields(), row);
		assertEquals(1001, row.getTenantId());

		report = new Report();
		// With no mode, onSelect still returns true and leaves every field as it is in a fresh
		// Report, compared through toString.
		assertTrue(interceptor(null).onSelect(Report.class.getDeclaredFields(), report));
		assertEquals(new Report().toString(), report.toString());
	}
}
