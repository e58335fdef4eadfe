package org.jeecg.modules.jmreport.config;

import org.springframework.stereotype.Component;

/**
 * @Description: 积木报表基础配置
 */
@Component
public class JmReportBaseConfig {
}
