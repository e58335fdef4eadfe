/*
 * Exposes the SaaS mode from the jeecg.jmreport.saasMode property; the empty default after the
 * colon makes an unset property give an empty mode.
 */
package org.jeecg.modules.jmreport.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description: 积木报表基础配置
 */
@Component
public class JmReportBaseConfig {

	/**
	 * Saas数据隔离模式：created（按创建人）或 tenant（按租户）；为空则不隔离
	 */
	@Value("${jeecg.jmreport.saasMode:}")
	private String saasMode;

	public String getSaasMode() {
		return saasMode;
	}
}
