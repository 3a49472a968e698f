/*
 * Adds a custom key to the JVM-wide system properties, then prints that key and one standard
 * property.
 */
package atest;

import java.util.Properties;

public class NewClass {

    public static void main(String args[]) {
        Properties p = System.getProperties();

        p.put("dkdkdkdk", "ffffffffffffffffffffsssssssssssssssssss");

        // Prints "null" on a JVM that does not define this property.
        System.out.println(p.getProperty("sun.cpu.isalist"));
        System.out.println(p.getProperty("dkdkdkdk"));

    }
}
