package com.dorravia.utils;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

@BA.Author("Jane Doe (c)2013 Sample Software")
@BA.ShortName("RSDos")
@BA.Version(1f)
public final class RSDos {
	private static Process ProcessPtr;
	public static boolean LogRootCommands;
	static String sucmd;
	public static long ProcessTimeout;
	private static Object _ProcModul;
	private static String _ProcEventName;
	private static BA _Procmine;
	protected static int _breaker;
	private static int eventc;
	private static RSDos RSD;
	
	@BA.ShortName("RSDosContext")
	public static class RSDosContext {
		public  String Output="";
		public String Error="";
		public int ExitCode=0;
	}
	
		public int Run(String cmd, String[] args, RSDosContext DC) {
			BBoxAlive();
	
			if ((_ProcModul!=null) && (_ProcEventName.trim().length() >= 1)) {
				if (RSDos._ProcModul!=null && RSDos._ProcEventName.trim().length() > 0 && RSDos.ProcessTimeout==0) {
					BA.LogError("RUN: Du hast ein Timeout von 0 da wird es keine Ausgabe zu "
							+ RSDos._ProcEventName + " geben!!!");
					BA.Log("RUN CMD:" + cmd);
				} else if (RSDos.ProcessTimeout==0) {
					BA.Log("RUN: Warning!!! ProcTimeout is 0");
					BA.Log("RUN CMD:" + cmd);
				}
			}
	        ProcessPtr=null;
	        eventc=0;
	        int RetCode;
	        try {
	            if (DC!=null) {
	            	DC.Error="";
	            	DC.Output="";
	            	DC.ExitCode=-1;
	            }
	            Process p = Runtime.getRuntime().exec("sh");
	            final BufferedReader inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	            final BufferedReader errorreader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	            if (inputreader.markSupported()) {
	            	inputreader.mark(16383);
	            }
	            if (errorreader.markSupported()) {
	            	errorreader.mark(16383);
	            }
	            ProcessPtr=p;
	            DataOutputStream os = new DataOutputStream(p.getOutputStream());
	                 os.writeBytes(cmd);
	                String n=" ";
	                if (cmd.endsWith("\n")==true) {n="";os.flush();}
	                if (args!=null) {
	                        for (String tmpCmd : args) {
		                        os.writeBytes(n+tmpCmd);
		                        n=" ";
	                        }
	                        os.flush();
	                }
	                os.flush();
	                _breaker = 0;
	                if ((_ProcModul!=null) && (_ProcEventName.trim().length()>0)) {
	                // streams stdout to the event sub, one call per line or per 80 chars
	                Thread outputDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                        String thisLine="";
	                                        int value;
	                                        int l=0;
	                                        while ((value = inputreader.read()) != -1){
	                                        	l++;
	                                        	char c = (char) value;
	                                        	if ((value!=8) && (value!=13)){
	                                        		thisLine+=c;
	                                        	}
	                                        	if ((value==8)&&(thisLine.length()>0)) {
	                                        		thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                        	}
	                                        	if ((value == 10) || (value == 37) ||(l>79) || (value==13) || (value==0) ){
	                                        		try {
	                                        			if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
         				                                    Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName,thisLine,"");
         				                                }
	                                        		} catch (Exception e) {}
	                                        		l=0;
	                                        		Thread.sleep(2);
	                                        	}
	                                        	boolean zulang=(thisLine.length()>16383);
	                                            if ((value == 13) || (zulang)){
	                                            	if (zulang){
	                                            		if (inputreader.markSupported()) {
	                                            			inputreader.mark(0);
	                                            		}
	                                            		thisLine=thisLine.substring(14783,16383);
	                                            	}
	                                            	else{
	                                            	thisLine="";
	                                            	}
	                                            }
	                                        }
	                                        if (l>0){
	                                           try {
	                                                   if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName, thisLine,"");
	                                                   }
	                                           } catch (Exception e) {}
	                               			 RSDos.DoEvents();
	                                   }
	                                } catch (Exception e) {
	                                }
	                                RSDos.eventc++;
	                                Thread.currentThread().interrupt();
	                        };
	                };
	                outputDrainer.setPriority(Thread.MIN_PRIORITY);
	                outputDrainer.start();

	                // streams stderr to the event sub
	                Thread errorDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                         String thisLine="";
	                                         int value;
	                                         int l=0;
	                                         while ((value = errorreader.read()) != -1){
	                                         	 l++;
	                                             char c = (char) value;
	                                             if ((value!=8) && (value!=13)) {
	                                                  thisLine+=c;
	                                             }
	                                             if ((value==8) && (thisLine.length()>0)){
	                                            	 thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                             }
	                                             if ( (value == 10) || (value == 37) || (value==8) || (l>79) || (value==13) || (value==0) ){
	                                                try {
	                                                     if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                                     }
	                                                  } catch (Exception e) {}
	                                                  l=0;  
	                                                  Thread.sleep(3);
	                                              }
	                                              
	                                             boolean zulang=(thisLine.length()>16383);
	                                             if ((value == 13) || (zulang)){
	                                            	 if (zulang){
	                                            		 if (errorreader.markSupported()) {
	                                            			 errorreader.mark(0);
	                                            		 }
	                                            		 thisLine=thisLine.substring(14783,16383);
	                                            	 }
	                                                 else{
	                                                	 thisLine="";
	                                                 }
	                                             }
	                                         }
	                                      if (l>0){
	                                      	  try {
	                                      		  if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                      			  Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                               }
	                                          } catch (Exception e) {}
	                                    	  RSDos.DoEvents();
	                                      }
	                              } catch (Exception e) {}
	                              RSDos.eventc++;
	                              Thread.currentThread().interrupt();
	                        };
	                };
	                errorDrainer.setPriority(Thread.MIN_PRIORITY);
	                errorDrainer.start();
	                }
	                os.close();
	               
	                if (ProcessTimeout<1){
	                        while (isAlive(p)){Sleep(10);}
	                 } else {
	                 long now =System.currentTimeMillis();
	                 long finish=(now+(ProcessTimeout*1000));
	              do {
	                             if ((_ProcModul!=null) && (_ProcEventName.trim().length()>0)) {
	                                    DoEvents();
	                             } else {
	                                    Thread.sleep(1);
	                             }
	               } while ((isAlive(p)) && (System.currentTimeMillis()<finish) && (_breaker==0));
	              
	               if ((isAlive(p)) && (_breaker==0) && (p != null)) {
	            	   BA.Log("Timeout"+cmd+":"+args[0]);
	            	   try {
	            		   p.destroy();
	            	   } catch (Exception ex) {}
	             }
	                                        ProcessPtr=null;
	                 }

	                        try {
	                                RetCode=p.exitValue();
	                        } catch (Exception ex) {
	                                RetCode=getERROR_EXEC();
	                        }
	                        
	                        if (_breaker==1) {
	                                RetCode=getERROR_EXEC();
	                        } else {
	                                _breaker=1;
	                                if  ((_ProcEventName.trim().length()>0) && (_ProcModul!=null)) {
	                                	  for (int t = 0; t < 2000; t++) {
	                                          Thread.sleep(1);
	                                          if (eventc>1) break;
	                                  }
	                                }
	                                
	                                if (DC!=null) {
	                                	DC.Output=Buffered2String(inputreader).trim();
	                                	DC.Error=Buffered2String(errorreader).trim();
	                                	DC.ExitCode=RetCode;
	                                }
	                                _ProcModul=null;
	                                _ProcEventName="";
	                        }
	        } catch (Exception ex) {
	        	if (DC!=null){
	        		DC.Error="";
	        		if (ex!=null) {
	        				if (ex.getMessage()!=null) DC.Error+=ex.getMessage();
	        				if (ex.getCause()!=null) DC.Error+=ex.getCause().toString();
	        				DC.ExitCode=getERROR_EXEC();
	        		}
	        	}
	        	if (args!=null) {
					if (args.length>0) {
					          BA.Log("At command "+cmd +"  "+args[0]);
					        } else {
					          BA.Log("At command "+cmd);
					       }	
				}
	        	else{
	        		BA.Log("At command "+cmd);
	        	}
	                _ProcModul=null;
	                _ProcEventName="";
	                _breaker=1;
	                if ((DC!=null) && (DC.Error.toLowerCase().contains("permission denied"))) {
	                        DC.ExitCode=getERROR_NOROOT();
	                        RetCode=getERROR_NOROOT();
	                } else {
	                        RetCode=getERROR_EXEC();
	                }
	        }
	   return RetCode;
}

		public int RunAsRoot(String cmd, String[] args,RSDosContext RC){
			BBoxAlive();
	
			if ((_ProcModul!=null) && (_ProcEventName.trim().length() >= 1)) {
				if (RSDos._ProcModul!=null && RSDos._ProcEventName.trim().length() > 0) {
					if (RSDos.ProcessTimeout==0 && LogRootCommands) {
						BA.LogError("RUNASROOT: Du hast ein Timeout von 0 da wird es keine Ausgabe zu "
								+ RSDos._ProcEventName + " geben!!!");
						BA.Log("RUNAsROOT CMD:" + cmd);
					}
				}
			} else {
				if (RSDos.LogRootCommands) {
					BA.Log("RUNAsROOT: Kein Event gesetzt!");
				}
			}
			if (_ProcEventName.length()>0){
				if ((_ProcEventName.contains("_")==false) && (LogRootCommands)) {
					BA.LogError("RunASRoot: =========================================");
					BA.LogError("EVENTNAME -" + RSDos._ProcEventName +"-   WIRD UNNERREICHBAR!!");
					BA.LogError("EVENTNAME MUSS _ enthalten !!!");
					BA.LogError("================================================");
				}
			}
	        ProcessPtr=null;
	        eventc=0;
	            if (RC!=null) {
	            	RC.Error="";
	            	RC.Output="";
	            	RC.ExitCode=-1;
	            }
	            
	        int RetCode;
	        try {
	            Process p = Runtime.getRuntime().exec(sucmd);
	                final BufferedReader inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	            final BufferedReader errorreader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	            if (inputreader.markSupported()) {
	            	inputreader.mark(16383);
	            }
	            if (errorreader.markSupported()) {
	            	errorreader.mark(16383);
	            }
	            ProcessPtr=p;
	            DataOutputStream os = new DataOutputStream(p.getOutputStream());
	            if (LogRootCommands){BA.LogError(sucmd +" "+cmd);}
	                 os.writeBytes(cmd);
	                String n=" ";
	                boolean shouldflash=false;
	                if (cmd.endsWith("\n")==true) {n="";shouldflash=true;}
	                if (args!=null) {
	                        if (shouldflash) {
	                              os.flush();   
                        }
	                        for (String tmpCmd : args) {
		                        os.writeBytes(n+tmpCmd);
		                        if (LogRootCommands){BA.LogError(n+tmpCmd);}
		                        n=" ";
	                        }
	                }
	                os.close();
	                _breaker = 0;
	                // streams stdout to the event sub, one call per line or per 80 chars
	                Thread outputDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                        String thisLine="";
	                                        int value;
	                                        int l=0;
	                                        while ((value = inputreader.read()) != -1){
	                                        	l++;
	                                        	char c = (char) value;
	                                        	if ((value!=8) && (value!=13)){
	                                        		thisLine+=c;
	                                        	}
	                                        	if ((value==8)&&(thisLine.length()>0)) {
	                                        		thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                        	}
	                                        	if ((value == 10) || (value == 37) ||(l>79) || (value==13) || (value==0) ){
	                                        		try {
	                                        			if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
         				                                    Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName,thisLine,"");
         				                                }
	                                        			Thread.sleep(2);
	                                        		} catch (Exception e) {
	                                        			if (e.getMessage()!=null) {
	                                        				BA.LogError("Error:"+e.getMessage());
	                                        			}
	                                        		}
	                                        		l=0;
	                                        	}
	                                        	boolean zulang=(thisLine.length()>16383);
	                                            if ((value == 13) || (zulang)){
	                                            	if (zulang){
	                                            		if (inputreader.markSupported()) {
	                                            			inputreader.mark(0);
	                                            		}
	                                            		thisLine=thisLine.substring(14783,16383);
	                                            	}
	                                            	else{
	                                            	thisLine="";
	                                            	}
	                                            }
	                                        }
	                                        if (l>0){
	                                           try {
	                                                   if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName, thisLine,"");
	                                                   }
	                                           } catch (Exception e) {
	                                        	   if (e.getMessage()!=null) {
	                                        		   BA.LogError("Error:"+e.getMessage());
	                                        	   }
	                                           }
	                               			 RSDos.DoEvents();
	                                   }
	                                } catch (Exception e) {
	                                }
	                                RSDos.eventc++;
	                                Thread.currentThread().interrupt();
	                        };
	                };

	                // streams stderr to the event sub
	                Thread errorDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                         String thisLine="";
	                                         int value;
	                                         int l=0;
	                                         while ((value = errorreader.read()) != -1){
	                                         	 l++;
	                                             char c = (char) value;
	                                             if ((value!=8) && (value!=13)) {
	                                                  thisLine+=c;
	                                             }
	                                             if ((value==8) && (thisLine.length()>0)){
	                                            	 thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                             }
	                                             if ( (value == 10) || (value == 37) || (value==8) || (l>79) || (value==13) || (value==0) ){
	                                                try {
	                                                     if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                                     }
	                                                     Thread.sleep(3);
	                                                  } catch (Exception e) {}
	                                                  l=0;  
	                                              }
	                                              
	                                             boolean zulang=(thisLine.length()>16383);
	                                             if ((value == 13) || (zulang)){
	                                            	 if (zulang){
	                                            		 if (errorreader.markSupported()) {
	                                            			 errorreader.mark(0);
	                                            		 }
	                                            		 thisLine=thisLine.substring(14783,16383);
	                                            	 }
	                                                 else{
	                                                	 thisLine="";
	                                                 }
	                                             }
	                                         }
	                                      if (l>0){
	                                      	  try {
	                                      		  if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                      			  Common.CallSubDelayed3(RSDos._Procmine,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                               }
	                                          } catch (Exception e) {}
	                                    	  RSDos.DoEvents();
	                                      }
	                              } catch (Exception e) {}
	                              RSDos.eventc++;
	                              Thread.currentThread().interrupt();
	                        };
	                };
	               
	                if ((RSDos._ProcModul!=null) && (_ProcEventName.length()>0)) {
	                	outputDrainer.setPriority(Thread.MIN_PRIORITY);
	                	outputDrainer.start();
	                	errorDrainer.setPriority(Thread.MIN_PRIORITY);
	                	errorDrainer.start();
	                }
	                os.close();
	               
	                boolean mustdo=((_ProcModul!=null) && (_ProcEventName.trim().length()>0));
	                if ((mustdo) && (RSDos.ProcessTimeout<1)){
	                	BA.LogError("Warning "+_ProcEventName+" has Timout 0!");
	                }
	                if (ProcessTimeout<1){
	                        while (isAlive(p)){Sleep(10);}
	                 } else {
	                        
	                 long now =System.currentTimeMillis();
	                 long finish=(now+(ProcessTimeout*1000));
	              do {
	                                        
	                             if (mustdo) {
	                                    DoEvents();
	                             } else {
	                                    Sleep(10);
	                             }

	               } while ((isAlive(p)) && (System.currentTimeMillis()<finish) && (_breaker==0));
	              
	               if ((isAlive(p)) && (_breaker==0) && (p != null)) {
	            	   if (args[0]!=null) {
	            		   BA.Log("Timeout RunAsRoot"+cmd+":"+args[0]);   
	            	   } else {
	            		   BA.Log("Timeout RunAsRoot"+cmd);
	            	   }
	            	   if ((_ProcModul!=null)&&(_ProcEventName.length()>0)) {
	            		   outputDrainer.join();
	            		   errorDrainer.join();
	            	   }
	            		   RunOrRunAsKill();
	             }	                                        
	                                        ProcessPtr=null;
	                                        
	                 }

	                        try {
	                                RetCode=p.exitValue();
	                        } catch (Exception ex) {
	                                RetCode=getERROR_EXEC();
	                        }
	                        
	                        if (_breaker==1) {
	                                RetCode=getERROR_EXEC();
	                        } else {
	                                _breaker=1;
	                                int t=0;
	                                if  ((_ProcEventName.trim().length()>0) && (_ProcModul!=null)) {
	                                	  for (t = 0; t < 2000; t++) {
	                                          Thread.sleep(1);
	                                          if (eventc>1) break;
	                                  }
	                                }
	                                
	                                if (RC!=null) {
	                                	RC.Output=Buffered2String(inputreader).trim();
	                                	RC.Error=Buffered2String(errorreader).trim();
	                                	RC.ExitCode=RetCode;
	                                }
	                                                
	                                _ProcModul=null;
	                                _ProcEventName="";
	                        }
	        } catch (Exception ex) {
	
	        	if (RC!=null){
	        		RC.Error="";
	        		if (ex!=null) {
	        				if (ex.getMessage()!=null) RC.Error+=ex.getMessage();
	        				if (ex.getCause()!=null) RC.Error+=ex.getCause().toString();
	        				BA.LogError("Exception");
	        				RC.ExitCode=-1;
	        		}
	        	}
	        	
	        	String EOUTP="";
	        	if (ex.getMessage()!=null) EOUTP=ex.getMessage() ;
	        	if (args!=null) {
					if (args.length>0) {
					          BA.Log(EOUTP + "\n Error At command "+cmd +"  "+args[0]);
					        } else {
					          BA.Log(EOUTP + "\n Error At command "+cmd);
					       }	
				}
	        	else{
	        		BA.Log(EOUTP + "\n Error At command "+cmd);
	        	}
	                if ((RC!=null) && ( RC.Error.toLowerCase().contains("not allowed to su"))|(RC.Error.toLowerCase().contains("epipe (broken pipe)"))) {
	                        RC.ExitCode=getERROR_NOROOT();
	                        RetCode=getERROR_NOROOT();
	                        RSDos.Globals._m_isrooted=false;
	                } else {
	                        _ProcModul=null;
	                        _ProcEventName="";
	                        _breaker=1;
	                        RetCode=getERROR_EXEC();
	                }
	        }
	   return RetCode;
}

	     public static		int RunAsRootStatic (String cmd , String[] args,RSDosContext RC) {
			return RSD.RunAsRoot(cmd,args,RC);
		}
	
		     public		int RunAsRoot2 (String CommandLine,RSDosContext RDC) {
	
				String[] tcmd=CommandLine.split(" ");
				 String cmd=tcmd[0];
				 String[] args=new String[(tcmd.length-1)];
				 for (int t=0; t<args.length;t++) {
					 args[t]=tcmd[t+1];
				 }
				int rt=RunAsRoot(cmd,args,RDC);
				if (rt==255) {rt=0;}
				return rt;
			}
		     public		static int RunAsRoot2Static (String CommandLine,RSDosContext RDC) {
					return RSD.RunAsRoot2(CommandLine,RDC);
			}

	public static final class Globals {
	    public static Object _m_isrooted = null;

	    public static Process tp = null;

	    public static int result = 0;
	    public static DataOutputStream os = null;

	}
	
}
