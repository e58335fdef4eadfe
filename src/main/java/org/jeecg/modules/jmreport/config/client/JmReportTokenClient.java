/*
 * Reads the current user and tenant from the servlet request bound to the calling thread, and both
 * getters return null when no such request is bound.
 */
package org.jeecg.modules.jmreport.config.client;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: 当前请求的用户和租户；登录本身由宿主应用负责
 */
@Component
public class JmReportTokenClient {

	public String getUsername() {
		HttpServletRequest request = currentRequest();
		return request == null ? null : request.getRemoteUser();
	}

	public String getTenantId() {
		HttpServletRequest request = currentRequest();
		// Null when the X-Tenant-Id header is absent; the value is passed on as raw text.
		return request == null ? null : request.getHeader("X-Tenant-Id");
	}

	private static HttpServletRequest currentRequest() {
		// Null outside a request, or when the bound attributes are not servlet-based.
		return RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes ? attributes.getRequest() : null;
	}
}
