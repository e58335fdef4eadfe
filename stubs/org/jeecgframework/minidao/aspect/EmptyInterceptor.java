package org.jeecgframework.minidao.aspect;

import java.lang.reflect.Field;

/**
 * @Description: Stand-in for MiniDao's interceptor interface (MiniDao is not taken from the registry): the three calls that MiniDao makes before an insert, update and select
 */
public interface EmptyInterceptor {

	boolean onInsert(Field[] fields, Object obj);

	boolean onUpdate(Field[] fields, Object obj);

	boolean onSelect(Field[] fields, Object obj);
}
