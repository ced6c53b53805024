package com.jalletor.video.downloader.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUriFinder {
	
	private static VideoUriFinder instance = new VideoUriFinder();
	@SuppressWarnings("unused")
	@Deprecated
	private Map<Class<?>, Object> objectCache = new HashMap<Class<?>, Object>();
	private Map<Class<?>, Field> fieldCache = new HashMap<Class<?>, Field>();
	private boolean initialized = false;
	private Class<?> foundClass = null;
	private Field foundField = null;
	
	public static VideoUriFinder getInstance() {
		// Initialization is retried on every call until it succeeds, for example while the class
		// is absent.
		if (!instance.initialized) {
			synchronized(instance) {
				if (!instance.initialized) {
					try {
						Class<?> proxyClz = Class.forName("android.webkit.HTML5VideoViewProxy");

						// Top-level classes never report the static modifier, so only the proxy's
						// nested classes are searched.
						instance.findUriField(proxyClz, null, "mUri");
						
						instance.initialized = true;
					} catch (Throwable e) {
						// ignore
					}
				}
			}
		}
		
		return instance;
	}

	public Object getVideoUri() {
		Object result = null;
		
		try {
			// foundClass is set only when the field is found inside a nested class. A direct hit
			// on the proxy leaves it null.
			if (initialized && foundClass != null) {
				// fieldCache maps a class to the static field of that type that led to it, or to
				// null. A null entry ends in the catch with a null result.
				Field field = fieldCache.get(foundClass);
				field.setAccessible(true);
				//get static instance of the parent object
				Object parent = field.get(null);
				if (parent != null) {
					Field uriField = findDeclaredField(foundClass, "mUri"); 
					if (uriField == null) {
						// Falls back to the superclass of the runtime object when foundClass does
						// not declare mUri itself.
						uriField = findDeclaredField(parent.getClass().getSuperclass(), "mUri"); 
					}
					//read the value of the desired field from the parent object
					uriField.setAccessible(true);
					result = uriField.get(parent);
				}
			}
		} catch (Throwable e) {
			// ignore
		}
		
		return result;
	}
	
	/**
	 * Parse object tree to try to find the appropriate field (mUri)
	 */
	@SuppressWarnings("unchecked")
	private Field findUriField(Class<?> objectClass, Object parent, String fieldName) {
		// Returns the field only when it is declared directly on objectClass. Hits further down
		// are recorded in foundClass and foundField instead.
		Field result = null;
		//find if currentObject has the field we're looking for
		Field f = findDeclaredField(objectClass, fieldName);
		if (f != null) {
			result = f;
		} else {
			final List<Class<?>> classesToCheck = new ArrayList<Class<?>>();
			// for static classes, get the type of each one
			if (Modifier.isStatic(objectClass.getModifiers())) {
				Field[] fields = objectClass.getDeclaredFields();
				if (fields != null) {
					for (Field f1 : fields) {
						// fieldCache doubles as a visited set, so a type reached through several
						// static fields is queued only once.
						if (!f1.getType().isPrimitive() && Modifier.isStatic(f1.getModifiers()) && !fieldCache.containsKey(f1.getType())) {
							//found a new class to check, add it in cache as well
							classesToCheck.add(f1.getType());
							fieldCache.put(f1.getType(), f1);
						}
					}
				}
			}
			Class<?>[] innerClasses = objectClass.getDeclaredClasses();
			if (!fieldCache.containsKey(objectClass)) {
				//add in cache even null value, for quicker traversal
				fieldCache.put(objectClass, null);
			}
			if (innerClasses != null) {
				//static inner classes are added before all inner classes, so they are searched first
				for (int i =0; i < innerClasses.length; i++) {
					Class<?> innerClass = innerClasses[i];
					if (Modifier.isStatic(innerClass.getModifiers())) {
						findDeclaredField(innerClass, "this$0");
						classesToCheck.add(innerClass);
					}
				}
				for (int i = 0; i < innerClasses.length; i++) {
					classesToCheck.add(innerClasses[i]);
				}
			}

			for (Class<?> clz : classesToCheck) {
				Field f1 = findUriField(clz, null, fieldName);
				// The first match in traversal order wins; later matches are ignored.
				if (f1 != null && foundClass == null) {
					//found the field we wanted, stop searching
					foundClass = clz;
					foundField = f1;
					break;
				}
			}
			
		}
		return result;
	}
	
	private Field findDeclaredField(Class<?> objectClass, String fieldName) {
		Field found = null;
		try {
			// Only declared fields are searched, not inherited ones. No match, or an exception,
			// gives null.
			Field[] fields = objectClass.getDeclaredFields();
			if (fields != null) {
				for (Field f : fields) {
					if (f.getName().equals(fieldName)) {
						found = f;
						break;
					}
				}
			}
		} catch (Exception e) {
			//ignore
		}
		return found;
	}
}
