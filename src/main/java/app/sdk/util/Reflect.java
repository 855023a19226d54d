/*
 * Creates objects and calls methods by reflection, turning every failure into a printed stack
 * trace and a null result. Callers therefore cannot tell a failure from a method that returned
 * null or void.
 */
package app.sdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class Reflect {

    public static Object newInstance(String className) {
        Class<?>[] constructorParamsTypes = {};
        Object[] constructorParams = {};
        try {
            return newInstance(Class.forName(className), constructorParamsTypes, constructorParams);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Object newInstance(Class<?> targetClass, Class<?>[] constructorParamsTypes, Object[] constructorParams) {
        try {
            Constructor<?> constructor = targetClass.getDeclaredConstructor(constructorParamsTypes);
            // setAccessible allows private constructors to be used as well.
            constructor.setAccessible(true);
            return constructor.newInstance(constructorParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethod(Object targetObj, String methodName, Class<?>[] parameterTypes, Object[] params) {
        if (targetObj == null) {
            return null;
        }
        try {
            // getDeclaredMethod searches only the runtime class itself, so an inherited method is
            // not found and the call yields null.
            Method method = targetObj.getClass().getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(targetObj, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Object invokeMethod(Object targetObj, String methodName) {
        Class<?>[] parameterTypes = {};
        Object[] params = {};
        // Calls a no-argument method; a void method also yields null.
        return invokeMethod(targetObj, methodName, parameterTypes, params);
    }

}
