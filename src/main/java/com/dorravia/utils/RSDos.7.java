package com.dorravia.utils;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import anywheresoftware.b4a.BA;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@BA.Author("Example Author")
@BA.Version(1.00f)
@BA.ShortName("RSDos")
public final class RSDos {

	public static final class Globals {

		public static Process tp = null;
		public static int result = 0;
		public static DataOutputStream os = null;
		public static Object _m_isrooted = null;
	}

	private static Process ProcessPtr = null;
	static String sucmd = "su";
	public static long ProcessTimeout = 0;
	private static Object _ProcModul = null;
	private static String _ProcEventName = "";
	private static BA _Procmine;
	private static final ArrayList<Process> _pinstances = new ArrayList<Process>();
	protected static int _breaker = 0;
	protected static int _tubreaker = 0;
	static BA _initprocmodul;
	static Object _initModul;

	private static RSDos RSD = null;

	private Process m_tp = null;
	private static DataOutputStream m_os;
	private static BufferedReader m_inputreader;
	private static BufferedReader m_errorreader;
	public static boolean LogRootCommands = false;
	private boolean _turun = false;
	public static String BBoxPath = "";

	@BA.ShortName("RSDosContext")
	public static class RSDosContext {
		public String Output = "";
		public String Error = "";
		public int ExitCode = 0;
	}

	public void RunAsync(final String Command, final int TimeOut) {


		Thread runner = new Thread() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try {
					BA.Log("RunAsync" + "\n" + Command);
					Process p = Runtime.getRuntime().exec("su");

					DataOutputStream os = new DataOutputStream(p
							.getOutputStream());
					os.writeBytes(Command);
					os.flush();
					os.close();
					while (RSDos.isAlive(p))
						Sleep(TimeOut);
					BA.Log("RunAsync" + " " + "finish");
				} catch (Exception e1) {
					if (e1.getLocalizedMessage() != null)
						BA.Log("ERROR SwapOffAll" + "\n"
								+ e1.getLocalizedMessage());
				}

				currentThread().interrupt();
			}
		};
		runner.setDaemon(true);
		runner.start();
	}

	public synchronized int RunBBatch(String Batch, RSDosContext RDC,
			boolean UseRoot) {

		int ret = -1;

		String CacheFolder = BA.applicationContext.getCacheDir()
				.getAbsolutePath().toString();
		String CacheFile = CacheFolder + "/rbar.sh";

		if (StringToFile(Batch, CacheFile) != -1) {

			final String[] Args = { "bash", CacheFile };
			Chmod(CacheFile, 0777);

			long mpto = ProcessTimeout;
			ProcessTimeout = 0;

			if (UseRoot)
				ret = RunAsRoot(BBoxPath, Args, RDC);
			else
				ret = Run(BBoxPath, Args, RDC);

			ProcessTimeout = mpto;
			File f = new File(CacheFile);
			f.delete();
		}

		return ret;

	}

	public void RunComponent(String Modul) {

		Intent shareIntent = new Intent();
		ComponentName component = new ComponentName(BA.packageName, BA.packageName + "." + Modul);
		shareIntent.setComponent(component);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		BA.applicationContext.startService(shareIntent);



	}

	public int ShellExecute(String Command) {
		int r = 0;

		try {
			Process p = Runtime.getRuntime().exec(Command);

			if (p != null) {

				while (isAlive(p)) {
					Sleep(10);
				}
				r = p.exitValue();

			}

		} catch (Exception e) {
			BA.LogError("ShellExecute: " + e.getLocalizedMessage());
			e.printStackTrace();
		}

		return r;
	}

	@SuppressWarnings({ "static-access", "static-access" })
	public static int RunFast(String Command, RSDosContext DC, long TimeOut) {
		int i = 1;

		try {
			i = 0;
			Process p = Runtime.getRuntime().exec("sh");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			BufferedReader inputreader = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			inputreader.mark(16383);

			os.writeBytes(Command + "\n");
			os.writeBytes("exit\n");

			os.flush();
			os.close();

			if (TimeOut == 0)
				while (isAlive(p))
					Sleep(10);
			else
				while (isAlive(p))
					Sleep(TimeOut);

			if (DC != null) {
				DC.Output = Buffered2String(inputreader).trim();
			}
			inputreader.close();
		} catch (Exception e) {
			if (DC != null)
				DC.ExitCode = 1;
			return 1;
		}
		if (DC != null)
			DC.ExitCode = i;
		return 0;
	}

	public void CloseTunnel() {

		if (m_tp != null) {
			BA.LogError("ByeBye SU");
			m_tp.destroy();
			m_tp = null;

		}

	}

	@SuppressWarnings("static-access")
	public static boolean OnMainThread() {
		try {

			if (android.os.Looper.myLooper() == android.os.Looper
					.getMainLooper()) {
				BA.LogError("UI Thread!");
				return true;
			}

		} catch (Exception e) {

		}

		return false;
	}

	public void OpenTunnel(final BA bpa, final Object Modul) {
		try {
			_initprocmodul = bpa;
			_initModul = Modul;

			if (Globals._m_isrooted == null) {
				Thread t1 = new Thread(new Runnable() {

					public void run() {

						try {
							BA.LogError("Getting Root...");
							if (!isAlive(Globals.tp)) {
								Globals.result = 1;
								BA.LogError("SU " + sucmd);
								Globals.tp = Runtime.getRuntime().exec(
										sucmd);
								Globals.os = new DataOutputStream(
										Globals.tp.getOutputStream());
								Globals.os.writeBytes("exit\n");
								Globals.os.flush();

							}

							BA.LogError("StartSleep");
							while ((isAlive(Globals.tp)
									&& Globals._m_isrooted == null && (isAlive(Globals.tp)))) {
								if ((currentTimeMillis() % 1000) == 0) {
									DoEvents();
								}
								Sleep(500);

							}

							try {
								if (isAlive(Globals.tp))
									Globals.tp.destroy();
							} catch (Exception e) {

							}

							Globals.result = Globals.tp.exitValue();

							BA.LogError("endsleep "
									+ Globals.tp.exitValue());

						} catch (Exception e) {
							if (e.getMessage() != null)
								BA.LogError("Rooterror" + e.getMessage());
						}
						BA.LogError("Result " + Globals.result);
						boolean asu = Globals.result == 0;
						asu = asu | Globals.result == 255;

						asu = asu
								| (Globals._m_isrooted != null && ((Boolean) Globals._m_isrooted)
										.booleanValue());

						if (asu) {
							Globals._m_isrooted = Boolean.valueOf(true);
							if ((bpa.subExists("root_access"))
									&& (Modul != null))
								anywheresoftware.b4a.keywords.Common
										.CallSubDelayed(bpa, Modul,
												"root_access");
						} else {
							Globals._m_isrooted = Boolean.valueOf(false);
							if ((bpa.subExists("root_error"))
									&& (Modul != null)) {
								BA.LogError("Error1 " + Globals.result);
								anywheresoftware.b4a.keywords.Common
										.CallSubDelayed(bpa, Modul,
												"root_error");
							}
						}
						DoEvents();

					}
				});
				BA.submitRunnable(t1, this, 0);
			} else if ((Globals._m_isrooted != null && ((Boolean) Globals._m_isrooted)
					.booleanValue())) {
				if ((Modul != null) && (bpa.subExists("root_access")))
					anywheresoftware.b4a.keywords.Common.CallSubDelayed(bpa,
							Modul, "root_access");
			} else if (Modul != null && bpa.subExists("root_error")){
					BA.LogError("Error2 " + Globals._m_isrooted);
					anywheresoftware.b4a.keywords.Common.CallSubDelayed(bpa,
							Modul, "root_error");
			}

			DoEvents();
		} catch (Exception e) {
		}
	}

	public void InitializeAsync(final BA ba, final String EventName,
			String Dir, String FileName) {
		BA.runAsync(ba, this, EventName + "_ready",
				new Object[] { false }, new Callable<Object[]>() {
					public Object[] call() throws Exception {

						return new Object[] { true };

					}
				});
	}

	public void BARunAsync(BA bpa, Object Modul, String subName) {
		 final BA bpas=bpa;
		 final Object mo=Modul;
		 final String subname=subName;
				Thread runx = new Thread(new Runnable() {

					public void run() {

						 
						
						   if (Looper.myLooper() == null) {
					           Looper.prepare();
					   }
						   
						   
						   bpas.raiseEvent(this, subname);
							

					}
				});
				
				BA.submitRunnable(runx, this, 0);

	   }
	
	public static int RunTunnelStatic(String Commands, RSDos.RSDosContext DC,
			boolean longwait) {
		return RSD.RunTunnel(Commands, DC, longwait);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public int RunTunnel(String Commands, RSDosContext DC, boolean longwait) {
		String Command = Commands;
		BBoxAlive();

		int _ret = 0;

		String DCOUT = "";
		String DCERROR = "";
		int DCEX = 0;
		try {

			CharSequence erend = "tuerrend:";
			CharSequence exrend = "tuexit:";
			if (_turun) {
				BA.LogError("Hard Killing Tunnel!!!");
				_tubreaker = 1;
				Sleep(200);
			}

			if (!isAlive(m_tp)) {

				if (DC != null) {
					DC.Output = "";
					DC.Error = "";
					DC.ExitCode = 0;
				}

				m_tp = Runtime.getRuntime().exec(sucmd);
				m_os = new DataOutputStream(m_tp.getOutputStream());
				m_inputreader = new BufferedReader(new InputStreamReader(
						m_tp.getInputStream()));
				m_errorreader = new BufferedReader(new InputStreamReader(
						m_tp.getErrorStream()));

				_pinstances.add(m_tp);
			}
			if ((_ProcEventName.length() > 0 && !_ProcEventName.contains("_"))
					& LogRootCommands) {
				BA.LogError("RunTunnel: =========================================");
				BA.LogError("EVENTNAME -" + _ProcEventName + "-   WIRD UNNERREICHBAR!!");
				BA.LogError("EVENTNAME MUSS _ enthalten !!!");
				BA.LogError("================================================");
			}

			if (Command.contains(BBoxPath)) {
				Command = Command.replace(BBoxPath, "$B_B_P");
				Command = "B_B_P=" + BBoxPath + "\n" + Command;
			}
			
			
			if (Command.endsWith("\n"))
				Command = Command.substring(0, Command.length() - 1);
			
			// after the command, mark the end of stderr and echo the exit code on stdout
			Command = BBoxPath + " sh -c \'" + Command
					+ "\';ret=$?;echo >&2 \"\ntuerrend:\n\";echo \"\ntuexit:$ret\"\n";
			
			

			m_os.writeBytes(Command);
			m_os.flush();

			DCOUT = "";
			DCERROR = "";
			DCEX = 0;

			if (!isAlive(m_tp)) {

				BA.LogError("Dead NO ROOT");
				DC.ExitCode = getERROR_NOROOT();
			}

			_tubreaker = 0;
			_turun = true;
			int _fc = 0;
			long starttime = System.currentTimeMillis();
			while (_fc < 2) {
				if (_tubreaker == 1) {
					_tubreaker = 0;
					try {
						if (isAlive(m_tp))
							m_tp.destroy();

					} catch (Exception ez) {

					}

					m_tp = null;
					DCEX = getERROR_EXEC();
					_ret = DCEX;
					BA.LogError("Exit Tunnel");
					break;

				}
				if ((RSDos.ProcessTimeout > 0)
						&& (System.currentTimeMillis() - starttime) / 1000l > RSDos.ProcessTimeout) {

					if (isAlive(m_tp))
						m_tp.destroy();

					m_tp = null;

					_ret = getERROR_TIMEOUT();
					break;
				}
				if (!isAlive(m_tp)) {
					int tpe = -1;
					try {
						tpe = m_tp.exitValue();
					} catch (Exception ex) {

					}
					BA.LogError("No Live" + tpe);
					if (Globals._m_isrooted == null && tpe == 1) {
						_ret = getERROR_NOROOT();
						break;
					}

					DCEX = tpe;
					_ret = DCEX;
					break;

				}
				if (m_tp != null) {

					if (longwait)
						Sleep(10);
					else
						Sleep(5);

			
				}
				if ((System.currentTimeMillis() % 3000) == 0) {
					DoEvents();

				}

				String m_eline = "";
				String m_line;
				if (m_errorreader.ready()) {
					m_eline = m_errorreader.readLine();
					if (m_eline.contains(erend)) {
						_fc = _fc + 1;

					} else {
						if ((_ProcModul != null)
								&& (_ProcEventName.length() != 0))
							anywheresoftware.b4a.keywords.Common
									.CallSubDelayed3(_Procmine, _ProcModul,
											_ProcEventName, "", m_eline);
						if (DCERROR.length() > 0)
							DCERROR += "\n";

						if (m_eline.startsWith("sh: "))
							m_eline = m_eline.replace("sh: ", "");

						DCERROR += m_eline;

					}
				}
				if (m_inputreader.ready()) {
					m_line = m_inputreader.readLine();

					if (m_line.contains(exrend)) {


						String[] e = m_line.split(exrend.toString());
						DCEX = Integer.parseInt(e[e.length - 1]);

						_fc = _fc + 1;

					} else {
						if ((_ProcModul != null)
								&& (_ProcEventName.length() != 0))

							anywheresoftware.b4a.keywords.Common
									.CallSubDelayed3(_Procmine, _ProcModul,
											_ProcEventName, m_line, "");
						if (DCOUT.length() > 0)
							DCOUT += "\n";
						DCOUT += m_line;

					}
				}

			}

		} catch (Exception e) {
			DCEX = getERROR_EXEC();
			DCOUT = "";
			DCERROR = "timeout";

			if (e.getMessage() != null)
				BA.LogError("TunnelError" + e.getMessage());
			if (Globals._m_isrooted == null) {
				_ret = getERROR_NOROOT();
				DCEX = getERROR_NOROOT();
			}
		}

		if (DC != null) {
			DC.ExitCode = DCEX;
			DC.Output = DCOUT.trim();
			DC.Error = DCERROR.trim();
		}

		
		if (_ret == 255)
			_ret = 0;
		if (_ret == 0 && DCEX != 0)
			_ret = DCEX;

		
		
		
		ProcessTimeout = 0;
		_turun = false;
		return _ret;
	}

	public void RunOrRunAsKill() {

		class killx implements Runnable {

			public void run() {
				try {
					BA.LogError("RunOrRunAsKill");
					_breaker = 1;
					_tubreaker = 1;

					Sleep(50);
					for (Process kp : _pinstances) {
						if (isAlive(kp)) {
							kp.destroy();
						}
					}

					_pinstances.clear();
					m_tp = null;
					if (ProcessPtr != null)
						ProcessPtr.destroy();
					ProcessPtr = null;

				} catch (Exception e) {
					BA.Log("Exception Kill");
				}

				_ProcEventName = "";
				_ProcModul = null;
			}
		}
		;

		killx killer = new killx();
		killer.run();

	}

	private static RSDos.RSDosContext RDC = new RSDos.RSDosContext();;

	public static void setFSCache(String Path, int CacheSize) {
		if (Path.trim().length() >= 1) {

			String devf = "";
			String dev = "";
			try {
				if (Path.endsWith("/"))
					Path = Path.substring(0, Path.length() - 1);

				Path = RSD.FindDriveFromPath(Path);
				if (RSD.IsDirRoot(Path)) {
					devf = BBoxPath + " mountpoint -d " + Path;
					int r = RSD.RunAsRoot(devf, null, RDC);
					if (r == 0)
						dev = RDC.Output.trim();
				} else {
					devf = BBoxPath + " mountpoint -x " + Path;

					int r = RSD.RunAsRoot(devf, null, RDC);
					if (r == 0)
						dev = RDC.Output.trim();
				}

				if (dev.trim().length() > 0 && dev.contains(":")) {

					devf = "/sys/dev/block/" + dev + "/queue/read_ahead_kb";

					if (!FileExistRoot(devf)) {
						String[] mn = dev.split(":");
						devf = "/sys/dev/block/" + mn[0] + ":0/queue/read_ahead_kb";
					}

					RSD.RunAsRoot2("echo " + CacheSize + " >" + devf, RDC);
					BA.LogError("SetCache dev: " + devf + "=" + CacheSize);
				} else
					BA.LogError("SetFSCache " + Path + "- not found");
			} catch (Exception e) {

			}
		}
	}

	public static int Sleep(long Millisec) {
		if (Millisec > 0)
			try {
				TimeUnit.MILLISECONDS.sleep(Millisec);
				return 0;
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				try {

					synchronized (Thread.currentThread()) {

						Thread.currentThread().wait(Millisec);
						return 0;

					}

				} catch (InterruptedException e2) {
					Thread.currentThread().interrupt();
				}

			}

		try {
			Thread.sleep(Millisec);
		} catch (InterruptedException e) {

			Thread.currentThread().interrupt();
		}

		return 0;
	}
	
	public static void ToastMessage(String ToastText) {

		try {

			Toast.makeText(BA.applicationContext, ToastText, Toast.LENGTH_LONG)
					.show();

			Pause(2000);
		} catch (Exception e) {

		}

	}

	public boolean uMount(String Device) {
		boolean ret = false;
		BA.LogError("umount " + Device);
		String mount = FindArgsLine("/proc/mounts", Device + " ");
		if (mount.trim().length() != 0) {
			String[] mountp = mount.split(" ");
			if (mountp.length >= 4) {

				String mountexe = BBoxPath + " umount -lf " + mountp[1];
				RunAsRoot2(mountexe, RDC);
				return true;

			}

		}

		return ret;
	}
	
	public boolean uMountVold(String Device) {

		BA.LogError("UmountVold"+Device);
		
					 

			String umount="vdc volume list | "+BBoxPath+" grep "+ Device+" | "+BBoxPath+" cut -d ' ' -f4";

			
			RunAsRoot2(umount, RDC);
			if (RDC.Error.trim().length()==0){
				String[] lines=RDC.Output.split("\n");
				
				for (int t=0;t<lines.length;t++) {
					BA.Log("Vdc Found: "+lines[t]);
					RunAsRoot2("vdc volume unmount "+lines[t],RDC);
					
				}
			} else
				return true;
	

		return false;
	}
	
	public void UmountAll(String Device) {

		BA.LogError("Umount Device" + Device);
		int c = 0;
		while (FindArgsLine("/proc/mounts", Device) != "") {
			uMount(Device);
			c = c + 1;
			if (c > 20)
				break;
		}

	}

	public int unmount(String MountFolder) {
		long optout = ProcessTimeout;
		String mountexe = BBoxPath + " umount " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -l " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -f " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -r " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -fl " + MountFolder;

		ProcessTimeout = 15;
		RunAsRoot2(mountexe, RDC);
		ProcessTimeout = optout;

		return RDC.ExitCode;
	}

	@SuppressWarnings({ "deprecation", "deprecation", "null" })
	public void ClipboardSetText(String Label, String Text) {
		try {
			if (Android_SDK_Version() < 11) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(Text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(Label, Text);
				clipboard.setPrimaryClip(clip);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@SuppressWarnings({ "null", "deprecation" })
	public String ClipboardGetText() {
		String ret = "";
		try {
			if (Android_SDK_Version() < 11) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.getText() != null)
					ret = clipboard.getText().toString();

			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

				if (item.getText() != null)
					ret = item.getText().toString();

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return ret;

	}

}
