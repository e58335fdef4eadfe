/*
 * Fills user, tenant and timestamp fields on entities that pass through minidao interceptor hooks:
 * createBy, tenantId and createTime on insert; updateBy, tenantId and updateTime on update; and
 * createBy or tenantId on select, depending on the configured saas mode. Each hook collects values
 * in a map keyed by entity field name, then hands that map to injectValues, which writes each
 * value through the matching setter only when the field is null or an empty string. The token
 * client and base config are fetched lazily from the Spring context and cached in fields that all
 * hooks share. Any failure to look them up is swallowed, so the values that depend on them stay
 * unset.
 */
package org.jeecg.modules.jmreport.common.interceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jeecg.modules.jmreport.common.util.JimuSpringContextUtils;
import org.jeecg.modules.jmreport.common.util.JimuObjectUtils;
import org.jeecg.modules.jmreport.config.JmReportBaseConfig;
import org.jeecg.modules.jmreport.config.client.JmReportTokenClient;
import org.jeecg.modules.jmreport.desreport.service.IJimuReportShareService;
import org.jeecgframework.minidao.aspect.EmptyInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description: 自定义minidao拦截器
 */
@Component("jimureportMinidaoInterceptor")
public class JimuReportMinidaoInterceptor implements EmptyInterceptor {


	private static final Logger log = LoggerFactory.getLogger(JimuReportMinidaoInterceptor.class);
	/**
	 * Null until the first successful bean lookup; while it stays null, the lookup is retried for
	 * every field each hook visits.
	 */
	private JmReportTokenClient tokenClient;
	private JmReportBaseConfig baseConfig;
	private IJimuReportShareService shareService;
	/**
	 * 插入前拦截
	 * @param fields 当前类的 Field列表
	 * @param obj 实体类本身
	 * @return false
	 */
	@Override
	public boolean onInsert(Field[] fields, Object obj) {
		// Keys must equal entity field names exactly, because injectValues matches them against
		// getDeclaredFields names.
		Map<Object, Object> insertMap = new HashMap<>(5);
		Field field;
		for (int i = 0; i < fields.length; i++) {
			field = fields[i];
			String name = field.getName();
			 if(tokenClient == null){
				 try {
					 tokenClient  = JimuSpringContextUtils.getBean(JmReportTokenClient.class);
				 }catch (Exception e) {
				 }
			 }

			if(tokenClient != null){
				// Any exception while reading the user or tenant is ignored, so only createTime
				// may still be filled for this entity.
				try {
					String userId =  tokenClient.getUsername();
					if(JimuObjectUtils.isNotEmpty(userId) && "createBy".equals(name)){
						insertMap.put("createBy",userId);
					}
					if("tenantId".equals(name)){
						String tenantId = tokenClient.getTenantId();
						if(JimuObjectUtils.isNotEmpty(tenantId)){
							// A String tenantId gets the raw value; any other type gets it
							// converted with getInt and 0 as the default, e.g. "7" becomes 7.
							if(field.getType().equals(String.class)){
								insertMap.put("tenantId",tenantId);
							}else{
								insertMap.put("tenantId",JimuObjectUtils.getInt(tenantId,0));
							}
						}
					}

				}catch (Exception e){
				}

			}
			// Set even when no token client is available, because it depends only on the clock.
			if("createTime".equals(name)){
				insertMap.put("createTime",new Date());
			}
		}
		//注入参数
		try {
			injectValues(insertMap, obj);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean onUpdate(Field[] fields, Object obj) {
		Map<Object, Object> updateMap = new HashMap<>(5);
		Field field;
		for (int i = 0; i < fields.length; i++) {
			field = fields[i];
			String name = field.getName();
			 if(tokenClient==null){
				 try {
					 tokenClient  = JimuSpringContextUtils.getBean(JmReportTokenClient.class);
				 }catch (Exception e) {
				 }
			 }
			if(tokenClient != null){
				try {
					String userId =  tokenClient.getUsername();
					if(JimuObjectUtils.isNotEmpty(userId) && "updateBy".equals(name)){
						updateMap.put("updateBy",userId);
					}
					// Unlike onInsert, the tenant id is read for every field, not only for
					// tenantId.
					String tenantId = tokenClient.getTenantId();
					if(JimuObjectUtils.isNotEmpty(tenantId) && "tenantId".equals(name)){
						if(field.getType().equals(String.class)){
							updateMap.put("tenantId",tenantId);
						}else{
							updateMap.put("tenantId",JimuObjectUtils.getInt(tenantId,0));
						}
					}
				}catch (Exception e){
				}

			}
			if("updateTime".equals(name)){
				updateMap.put("updateTime",new Date());
			}

		}
		//注入参数
		try {
			injectValues(updateMap, obj);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean onSelect(Field[] fields, Object obj) {
		if(baseConfig == null){
			try {
				baseConfig = JimuSpringContextUtils.getBean(JmReportBaseConfig.class);
			}catch (Exception e) {
			}
		}
		if(baseConfig != null){
			// When the config bean cannot be obtained, no values are injected and the select still
			// returns true.
			injectByMode(fields, obj, baseConfig.getSaasMode());
		}
		return true;
	}
	/**
	 * minidao 属性注入
	 * @param fields
	 * @param obj
	 * @param saasMode
	 */
	private void injectByMode(Field[] fields, Object obj, String saasMode) {
		Map<Object, Object> entryValueMap = new HashMap<>(5);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (tokenClient == null) {
				try {
					tokenClient = JimuSpringContextUtils.getBean(JmReportTokenClient.class);
				} catch (Exception e) {
				}
			}
			if (tokenClient != null) {
				try {
					// Fills createBy with the username, or with the fallback text passed to
					// getString when none is found. The log line runs once per field, not once per
					// entity.
					if ("created".equals(saasMode)) {
						log.info("--------自定义MinidaoInterceptor，实现Saas创建人数据隔离，saasMode={}-----",saasMode);
						String userName = JimuObjectUtils.getString(tokenClient.getUsername(), "获取不到用户账号");
						if ("createBy".equals(fieldName)) {
							entryValueMap.put("createBy",userName);
						}
					}
					// Tenant mode fills only tenantId, with text fallback for String fields and
					// getInt with 0 as the default for other types.
					if ("tenant".equals(saasMode) && "tenantId".equals(fieldName)) {
						log.info("--------自定义MinidaoInterceptor，实现Saas租户数据隔离，saasMode={}-----",saasMode);
						if (fields[i].getType().equals(String.class)) {
							entryValueMap.put("tenantId",JimuObjectUtils.getString(tokenClient.getTenantId(), "获取不到租户ID"));
						} else {
							entryValueMap.put("tenantId",JimuObjectUtils.getInt(tokenClient.getTenantId(),0));
						}
					}
				} catch (Exception e) {
				}
			}
		}
		try {
			injectValues(entryValueMap, obj);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks only at fields and methods declared on the entity's own runtime class, so inherited
	 * fields are never filled. A value already present wins, e.g. a createBy already holding
	 * "admin" stays unchanged.
	 */
	private static void injectValues(Map<Object, Object> entryValueMap, Object entryObj) throws Exception {
		//通过反射，获得Class文件对象
		Class clazz = entryObj.getClass();
		//获得方法
		Method[] declaredMethods = clazz.getDeclaredMethods();
		//获得属性
		Field[] declaredFields = clazz.getDeclaredFields();
		for (Field field : declaredFields) {
			String fieldSimpleName = field.getType().getSimpleName();
			String fieldName = field.getName();
			String setter = toSetter(fieldName);
			//------------------判断该属性是否存在setter方法-------------
			if (!hasMethod(declaredMethods, setter)) {
				continue;
			}
			//判断该属性值，在需要注入的数据中是否有值------------------
			if (!entryValueMap.containsKey(fieldName)) {
				continue;
			}

			Object entryValue = entryValueMap.get(fieldName);
			//打开私有访问
			field.setAccessible(true);
			//获取属性值
			Object fieldValue = field.get(entryObj);
			Method setMethod = clazz.getMethod(setter, field.getType());
			log.debug("-----------minidao拦截器注入值-------------originalEntryValue：{}",fieldValue);

			// A null entry means there is nothing to write, so the field keeps its current value.
			if (null == entryValue) {
				continue;
			}
			// An empty string counts as unset and is overwritten.
			if (fieldValue != null && !"".equals(fieldValue.toString())) {
				//属性有值，则不再注入
				continue;
			}

			log.debug("------------minidao拦截器注入值------------fieldName:{} , :value:{}", fieldName, entryValue);

			// Dispatches on the simple type name; any type not listed, such as Integer or Date,
			// receives the map value unchanged.
			if ("String".equals(fieldSimpleName)) {
				setMethod.invoke(entryObj, (String) entryValue);
			} else if ("Double".equals(fieldSimpleName)) {
				setMethod.invoke(entryObj, (Double) entryValue);
			} else if ("int".equals(fieldSimpleName)) {
				setMethod.invoke(entryObj, Integer.valueOf((String) entryValue));
			} else {
				setMethod.invoke(entryObj, entryValue);
			}
		}
	}

	//转首字母大写的set方法名
	private static String toSetter(String str) {
		if ((str == null) || ("".equals(str))) {
			return null;
		}
		// Capitalises the first letter only, e.g. tenantId becomes setTenantId.
		return "set" + str.substring(0, 1).toUpperCase() + str.substring(1);
	}


	//判断此字段，在方法数组里面是否存在
	private static boolean hasMethod(Method[] methods, String methodName) {
		if (null == methods) {
			return false;
		}
		// Returns on the first method with the given name, whatever its parameters.
		for (Method md : methods) {
			if (methodName.equals(md.getName())) {
				return true;
			}
		}
		return false;
	}
}
