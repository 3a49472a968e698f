/*
 * Loads the native virtual-media library from the classpath. loadVirtualMedia builds the resource
 * name from the OS and the JVM's bit width. load copies that resource to a temporary file and
 * passes the file to System.load, which needs an absolute file path, not a classpath resource.
 */
package com.bit.vm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoadDllLib {

  public final static String cur_dir = "/com/bit/vm/";
  public final static String virtualMedia = "VirtualMedia.lib";

  /**
   * Builds a path such as /com/bit/vm/windows_64_VirtualMedia.lib or linux_64_VirtualMedia.lib.
   * Systems other than Windows and Linux get a RuntimeException from dllNamePrefix.
   */
  public static void loadVirtualMedia() {
    StringBuilder sb = new StringBuilder();
    sb.append(cur_dir);
    sb.append(dllNamePrefix());
    sb.append(virtualMedia);
    System.out.println(sb.toString());
    load(sb.toString());
  }

  public static void main(String args[]) {
  }

  public static String dllNamePrefix() {
    String os_name = System.getProperty("os.name");
    // The JVM's bit width, such as "64", which becomes part of the resource name.
    String sun_arch_data_model = System.getProperty("sun.arch.data.model");
    StringBuilder sb = new StringBuilder();
    if (os_name.startsWith("Windows")) {
      sb.append("windows_");
      sb.append(sun_arch_data_model);
      sb.append("_");
    } else if (os_name.startsWith("Linux")) {
      sb.append("linux_");
      sb.append(sun_arch_data_model);
      sb.append("_");
    } else {
      // Any other OS stops loading with this unchecked exception.
      throw new RuntimeException("No dll fix to " + os_name);
    }

    return sb.toString();
  }

  public static void load(String dllrltPath) {
    InputStream in = null;
    FileOutputStream fout = null;
    File temp = null;
    try {
      in = LoadDllLib.class.getResourceAsStream(dllrltPath);
      // A missing resource is only printed, not thrown, so callers carry on without the library.
      if (null == in) {
        System.out.printf("$$$$$$$$$$$$$$$$No DLL--%s$$$$$$$$$$$$$$$$$\n", dllrltPath);
        return;
      }
      temp = File.createTempFile("jni_dll", ".dll");
      // Registered before writing, so the copy is still removed at JVM exit if the delete in
      // finally fails.
      temp.deleteOnExit();
      fout = new FileOutputStream(temp);
      // Copies through a 10 MB buffer until read returns -1.
      byte[] buffer = new byte[1024 * 1024 * 10];
      int rd = -1;
      while ((rd = in.read(buffer)) != -1) {
        fout.write(buffer, 0, rd);
      }
      in.close();
      fout.close();
      // The copy is complete and its stream closed before loading.
      System.load(temp.getAbsolutePath());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != in) {
          in.close();
        }
      } catch (IOException ex) {
        Logger.getLogger(LoadDllLib.class.getName()).log(Level.SEVERE, null, ex);
      }
      try {
        if (null != fout) {
          fout.close();
        }
      } catch (IOException ex) {
        Logger.getLogger(LoadDllLib.class.getName()).log(Level.SEVERE, null, ex);
      }
      // Runs on every path, including after a successful load. If delete returns false, the
      // deleteOnExit registration still applies.
      if (null != temp) {
        temp.delete();
      }
    }
  }
}
