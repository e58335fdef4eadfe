package org.jeecg.modules.jmreport.desreport.service;

/**
 * @Description: 报表分享服务
 */
public interface IJimuReportShareService {
}
