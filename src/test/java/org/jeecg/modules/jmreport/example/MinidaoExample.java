/*
 * Runs the interceptor's insert, update and select hooks on fresh Report objects, using a context
 * scanned over the package, and prints each result. A request is bound first, so the user and
 * tenant are visible to the current thread. The test reuses bindRequest and Report to drive the
 * same hooks.
 */
package org.jeecg.modules.jmreport.example;

import java.lang.reflect.Field;
import java.util.Date;

import org.jeecgframework.minidao.aspect.EmptyInterceptor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: 示例：代替MiniDao，把一个实体的插入、更新和查询交给拦截器
 * 参数：[用户 [租户ID]]
 */
public class MinidaoExample {

	public static void main(String[] args) {
		// Missing arguments become null, which binds a request with no user and no tenant header.
		bindRequest(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null);
		// try-with-resources closes the context and its beans when the run ends.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("org.jeecg.modules.jmreport")) {
			EmptyInterceptor interceptor = context.getBean("jimureportMinidaoInterceptor", EmptyInterceptor.class);
			// One field array serves all three calls; each call gets a new Report, so values
			// filled by one hook do not show in the next.
			Field[] fields = Report.class.getDeclaredFields();
			Report report = new Report();
			interceptor.onInsert(fields, report);
			System.out.println("insert: " + report);
			report = new Report();
			interceptor.onUpdate(fields, report);
			System.out.println("update: " + report);
			report = new Report();
			// Prints onSelect's boolean result before the row it may have filled.
			System.out.println("select: " + interceptor.onSelect(fields, report) + " " + report);
		}
	}

	/**
	 * Binds to the thread a request signed in as the user, with the tenant header when given, as a web container would.
	 */
	public static void bindRequest(String user, String tenantId) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteUser(user);
		// Without a tenant no header is added at all, so the request lacks it entirely.
		if (tenantId != null) {
			request.addHeader("X-Tenant-Id", tenantId);
		}
		// Replaces any request already bound to this thread, so each call overrides the previous
		// one.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	/**
	 * Bean whose toString lists every field, letting callers compare or print a whole row at once.
	 */
	public static class Report {
		private String id;
		private String tenantId;
		private String createBy;
		private Date createTime;
		private String updateBy;
		private Date updateTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTenantId() {
			return tenantId;
		}

		public void setTenantId(String tenantId) {
			this.tenantId = tenantId;
		}

		public String getCreateBy() {
			return createBy;
		}

		public void setCreateBy(String createBy) {
			this.createBy = createBy;
		}

		public Date getCreateTime() {
			return createTime;
		}

		public void setCreateTime(Date createTime) {
			this.createTime = createTime;
		}

		public String getUpdateBy() {
			return updateBy;
		}

		public void setUpdateBy(String updateBy) {
			this.updateBy = updateBy;
		}

		public Date getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
		}

		@Override
		public String toString() {
			return "Report{id=" + id + ", tenantId=" + tenantId + ", createBy=" + createBy + ", createTime=" + createTime
					+ ", updateBy=" + updateBy + ", updateTime=" + updateTime + "}";
		}
	}
}
