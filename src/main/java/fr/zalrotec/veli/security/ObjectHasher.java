package fr.zalrotec.veli.security;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Hashes an object by dumping its field values through reflection and then digesting that text
 * repeatedly, so objects with equal field values give equal hashes.
 */
public class ObjectHasher {

    /** Private code to dig and hash with MD5 or SHA algorithms */
    private static String MSHash(String algorithm, String input)
    {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // getBytes() uses the platform default charset, so non-ASCII text only hashes the same
        // where that charset matches.
        byte[] bytes = md.digest(input.getBytes());
        StringBuffer hexString = new StringBuffer();
        for (int i=0; i<bytes.length; i++) {
            // Adding 0x100 always gives three hex digits and substring(1,3) keeps the low two:
            // 0x0A gives "10a", then "0a"; 0xFF gives "1ff", then "ff".
            hexString.append(Integer.toHexString(0x0100 + (bytes[i] & 0x00FF)).substring(1,3));
        }
        return hexString.toString();
    }

    /**
     * Do a forced deep & recursive hash of an object.
     * @param obj The obj to hash
     * @param md5_depth The number of MD5 steps to hash (prefer a value above 1)
     * @param sha_depth The number of SHA steps to hash (prefer a high value above 5 to be safe)
     * @return MD5 steps applied after SHA-1 steps on the whitespace free dump of obj,
     * or null in case of fail
     */
    public static String hash(Object obj, int md5_depth, int sha_depth)
    {
        // Values are concatenated without separators, so the fields "ab","c" and "a","bc" produce
        // the same input, as do values differing only in whitespace.
        String digest = dump(obj).replaceAll("\\s+",""); // Remove multi-platform whitespaces
        int i;
        // SHA-1 applied X times for extra digest force
        for (i = 0; i < sha_depth; i++) {
            // Each round hashes the hex text of the previous one: 40 hex chars after SHA-1 and 32
            // after MD5. With both depths at 0 the dump itself is returned.
            digest = MSHash("SHA-1", digest);
        }
        // MD5 applied X times for speed performance but acceptable digest strength
        for (i = 0; i < md5_depth; i++) {
            digest = MSHash("MD5", digest);
        }

        return digest;
    }

    /** Singleton related code to use recursive implementation without knowing
     * what function call is originator.
     */
    private static ObjectHasher instance = new ObjectHasher();
    /**
     * Only needed because DumpContext is an inner class and needs an enclosing instance.
     */
    private static ObjectHasher getInstance() { return instance; }

    /**
     * State for a single dump call. visited is a HashMap, so a second object equal to one already
     * seen is dumped as empty.
     */
    private class DumpContext
    {
        int maxDepth = 0;
        int maxArrayElements = 0; // Set to zero for full debug
        int callCount = 0;
        HashMap<String, String> ignoreList = new HashMap<String, String>();
        HashMap<Object, Integer> visited = new HashMap<Object, Integer>();
    }

    /** Default pre-constructor for dump() function */
    private static String dump(Object obj)
    {
        // Zeros mean no depth or array limit; null means nothing is ignored.
        return dump(obj, 0, 0, null);
    }

    /** Static interface to originate a call to a dump() recursive function.
     * @param obj The basic object to dump.
     * @param maxDepth Set to 0 for full debug or recursive object crash can occur
     * @param maxArrayElements A number of maximum element dumped from an array.
     * Set to 0 for unlimited
     * @param userIgnoreList_In Array of strings containing what class/member pattern you want to
     * be ignored from parsing. Ends with ":" if the pattern matches a class, starts with ":" if it's
     * just a member of any defined or undefined class name pattern.
     * You can ignore a field of a specific class by its name, in such cases specify the following
     * "<className>:<memberName>"
     */
    private static String dump(Object obj, int maxDepth, int maxArrayElements, String[] userIgnoreList_In)
    {
        DumpContext ctx = getInstance().new DumpContext();
        ctx.maxDepth = maxDepth;
        ctx.maxArrayElements = maxArrayElements;
        if (userIgnoreList_In != null)
        {
            // Transform ignore list from simple array of ignore string to map object
            for(int i = 0; i < Array.getLength(userIgnoreList_In); i++)
            {
                // Append ":" if not already defined (class ignore specification)
                if (userIgnoreList_In[i].indexOf(':') == -1) userIgnoreList_In[i] += ":";

                ctx.ignoreList.put(userIgnoreList_In[i], userIgnoreList_In[i]);

            }
        }
        return dump(obj, ctx);
    }


    // Private recursive call function to implement a dump function ...
    /**
     * @return The concatenated dump string of the given object obj.
     */
    private static String dump(Object obj, DumpContext ctx)
    {
        // null contributes an empty string, the same as an ignored or already visited object.
        if (obj == null) return "";

        // Counts the current nesting level; it is decremented again at the end of this method.
        ctx.callCount++;

        // Compute dump string buffer of each
        StringBuffer result = new StringBuffer();

        Class fClass = obj.getClass();
        // Arrays are matched by element type name, e.g. String[] is looked up as "String".
        String fClassName = getSimpleNameWithoutArrayQualifier(fClass);

        // Checks if class is ignored by configuration
        String ignoredValue = ctx.ignoreList.get(fClassName + ":");
        if ( ignoredValue != null) return "";

        if (fClass.isArray())
        {
            // Configuration - dump only nb array elements configurable
            int l = (ctx.maxArrayElements == 0) ? Array.getLength(obj)
                                                       : Math.min(ctx.maxArrayElements,
                                       Array.getLength(obj));
            for(int i = 0; i < l; i++)
            {
                try {
                    result.append(dumpValue(Array.get(obj, i), ctx));
                } catch(Exception e)
                {
                    // An exception's message is hashed in place of the value.
                    result.append(e.getMessage());
                }
            }
        }
        else while(fClass != Object.class && fClass != null)
        {
            Field[] classDeclaredFields = fClass.getDeclaredFields();
            // getDeclaredFields order is unspecified, so fields are sorted by name to keep the
            // dump stable. Sorting the Arrays.asList view also sorts the array.
            Collections.sort(Arrays.asList(classDeclaredFields), new Comparator<Field>() {
                @Override
                public int compare(Field o1, Field o2) {

                    String f1 = o1.getName();
                    String f2 = o2.getName();
                    int result = f1.compareTo(f2);

                    if (result == 0){
                        return 0;
                    }

                    return result < 0 ? -1 : 1;
                }
            });

            // Config - Class is not ignored by config
            if (ctx.ignoreList.get(fClass.getSimpleName()) != null) break;

            // Static fields are read too, which is why constants such as serialVersionUID are
            // excluded by name.
            for(int i = 0; i < classDeclaredFields.length; i++)
            {
                String memType = getSimpleNameWithoutArrayQualifier
                        (classDeclaredFields[i].getType());
                String memName = classDeclaredFields[i].getName();

                // Forces to ignore members besides of list ....
                if (Arrays.asList(ingoredFields).contains(memName))
                {
                    continue; // <-- Ignored this field type
                }

                // Required to read private fields.
                classDeclaredFields[i].setAccessible(true);

                // Config - Field is not ignored by config (by member name)
                if (ctx.ignoreList.get(":" + memName) != null) continue;
                // Full or "elementary primitive redundancy" member specifier
                else if (ctx.ignoreList.get(memType + ":" + memName) != null) continue;
                    // Class Generic member specification
                else if (ctx.ignoreList.get(memType + ":") != null) continue;

                try {
                    result.append(dumpValue(classDeclaredFields[i].get(obj), ctx));
                } catch(Exception e)
                {
                    result.append(e.getMessage());
                }
            }
            fClass = fClass.getSuperclass();
            String str = fClass.getSimpleName();
        }
        ctx.callCount--;

        return result.toString();
    }

    /** Retrieve dump string of a simple value */
    private static String dumpValue(Object obj, DumpContext ctx)
    {
        if (obj == null) return "";

        // We want to output every primitive value ....
        if (obj.getClass().isPrimitive()
            || obj.getClass() == Short.class
            || obj.getClass() == Long.class
            || obj.getClass() == String.class
            || obj.getClass() == Integer.class
            || obj.getClass() == Float.class
            || obj.getClass() == Byte.class
            || obj.getClass() == Character.class
            || obj.getClass() == Double.class
            || obj.getClass() == Boolean.class
            || obj.getClass() == Date.class
            || obj.getClass().isEnum())
        {
            // Leaf values are written with toString(); Date.toString() uses the default time zone,
            // so the same Date can hash differently across zones.
            return obj.toString();
        }

        Integer visitCount = ctx.visited.get(obj);
        if (visitCount != null) return "";

        // The object is marked visited before the depth check, so an object cut off by depth is
        // also skipped wherever it appears later.
        ctx.visited.put(obj, ctx.callCount);

        // Don't try to dig hierarchy if user ask to do so
        if (ctx.maxDepth != 0 && ctx.callCount >= ctx.maxDepth) return "";

        return dump(obj, ctx);
    }

    /** Test if given class is an array or not and extract the name without array
     * qualifier if array */
    private static String getSimpleNameWithoutArrayQualifier(Class<?> clazz)
    {
        String fClassName = clazz.getSimpleName();
        // e.g. "int[][]" becomes "int".
        int arrayPos = fClassName.indexOf('[');
        if (arrayPos != -1)
            fClassName = fClassName.substring(0, arrayPos);
        return fClassName;
    }

    // Forces to ignore members besides of list ....
    private static String[] ingoredFields =
            {
                    "hashCode",     // HashCode function
                    "$change",      // Message area for instant run ...
                    "MAX_ARRAY_SIZE",
                    "MIN_CAPACITY_INCREMENT",
                    "modCount",
                    "DEFAULT_CAPACITY",
                    "EMPTY_ELEMENTDATA",
                    "serialVersionUID",
                    "shadow$_klass_",
                    "shadow$_monitor_",
            };
}
