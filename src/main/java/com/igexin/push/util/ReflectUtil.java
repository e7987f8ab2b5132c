/*
 * Finds methods by name and parameter types through reflection, searching declared methods,
 * non-public ones included, from a class up through its superclasses. It also checks a class's
 * ancestry within a depth limit.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtil {
   public static final int MAX_DEPTH = 5;

   /**
    * At each level the first match in getDeclaredMethods order wins, so a subclass method shadows
    * its superclass one. Interfaces are not searched. Running out of superclasses throws
    * NoSuchMethodException, and a found method is made accessible.
    */
   private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
      Method found;
      // Walk up the class hierarchy until a matching method is found
      while(true) {
         found = null;
         Method[] methods = type.getDeclaredMethods();
         // A null name throws NullPointerException before any matching.
         Objects.requireNonNull(name, StringDecoder._se_v1("").intern());

         for(int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if(method.getName().equals(name) && parametersMatch(method.getParameterTypes(), parameterTypes)) {
               found = method;
               break;
            }
         }

         if(found != null) {
            break;
         }

         if(type.getSuperclass() == null) {
            throw new NoSuchMethodException();
         }

         type = type.getSuperclass();
      }

      found.setAccessible(true);
      return found;
   }

   private static Method findInMethods(Method[] methods, String name, Class<?>[] parameterTypes) {
      Objects.requireNonNull(name, StringDecoder._se_v1("").intern());

      for(int i = 0; i < methods.length; ++i) {
         Method method = methods[i];
         if(method.getName().equals(name) && parametersMatch(method.getParameterTypes(), parameterTypes)) {
            return method;
         }
      }

      return null;
   }

   /**
    * A null or empty array matches a null or empty one. A null entry in given matches any declared
    * type; otherwise the declared type must be assignable from the given one, so String matches an
    * Object parameter.
    */
   private static boolean parametersMatch(Class<?>[] declared, Class<?>[] given) {
      if(declared == null) {
         return given == null || given.length == 0;
      } else if(given == null) {
         return declared.length == 0;
      } else if(declared.length != given.length) {
         return false;
      } else {
         for(int i = 0; i < declared.length; ++i) {
            if(given[i] != null && !declared[i].isAssignableFrom(given[i])) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Checks type itself and then ancestors, depth classes in total, without interfaces. For C
    * extends B extends A with depth 2, it tests C and B only and returns false for parent A.
    */
   private static boolean inheritsFrom(Class<?> type, Class<?> parent, int depth) {
      Class<?> current = type;
      if(current != null) {
         if(parent == null) {
            return false;
         }

         if(depth <= 0) {
            return false;
         }

         while(depth > 0 && current != null) {
            if(current == parent) {
               return true;
            }

            --depth;
            if(current.getSuperclass() == null) {
               return false;
            }

            current = current.getSuperclass();
         }
      }

      return false;
   }
}
