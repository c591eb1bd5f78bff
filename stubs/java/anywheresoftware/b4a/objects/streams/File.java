// Stand-in for the runtime class anywheresoftware.b4a.objects.streams.File: static file helpers.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** dir and name are joined as new java.io.File(dir, name), so name may hold "/" or start with it. */
public class File {
	/** Pseudo folder of the APK assets (read by BitmapWrapper). */
	public static String getDirAssets() {
		return "AssetsDir";
	}

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().getAbsolutePath();
	}

	public static boolean getExternalWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean Exists(String dir, String name) {
		return new java.io.File(dir, name).exists();
	}

	public static String ReadString(String dir, String name) throws IOException {
		return new String(Files.readAllBytes(new java.io.File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** One item per line. */
	public static List ReadList(String dir, String name) throws IOException {
		List list = new List();
		list.Initialize();
		ReadString(dir, name).lines().forEach(list::Add);
		return list;
	}

	public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
		Files.copy(new java.io.File(dir1, name1).toPath(), new java.io.File(dir2, name2).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
