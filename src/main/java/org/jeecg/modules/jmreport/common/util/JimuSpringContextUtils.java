/*
 * Keeps the context that Spring hands to this component in a static field, so plain static code
 * can look beans up by type.
 */
package org.jeecg.modules.jmreport.common.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * @Description: Spring上下文工具类，保存传入的上下文，供Spring之外的代码获取Bean
 */
@Component
public class JimuSpringContextUtils implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		// Each new context replaces the stored one, so the last context to create this component
		// wins.
		applicationContext = context;
	}

	/**
	 * Usable only after Spring has set the context; before that the field is null and this call
	 * throws.
	 */
	public static <T> T getBean(Class<T> clazz) {
		return applicationContext.getBean(clazz);
	}
}
