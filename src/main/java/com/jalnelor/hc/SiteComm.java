/*
 * Talks to a remote storage service over HTTP, meant to run on its own thread. The action code
 * from the constructor or setAction picks, in run, one of seven requests: create a user, upload or
 * download the collection file, fetch account info, upload a single file, pull updates, or post a
 * data message. Each request builds a query string from the user name in PDCode, the stored
 * password, the optional user id and any extra data set beforehand. It then reads the reply line
 * by line, acts on lines starting with Error, Success, date, id or file, and hands results to
 * PDCode with parent as the receiver of status messages. All setters must be called before run
 * starts, because run reads whatever the fields hold at that moment.
 */
package com.jalnelor.hc;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteComm implements Runnable {

	/**
	 * Action codes dispatched by run. Any other value, including the 0 left by the one-argument
	 * constructor, makes run do nothing.
	 */
	public final static int NEW_USER = 1;
	public final static int UPLOAD = 2;
	public final static int DOWNLOAD = 3;
	public final static int INFO = 4;
	public final static int UPFILE = 5;
	public final static int GETUPDATES = 6;
	public final static int UPLOADDATA = 7;
	
	final static String SITE = "http://www.storage-site.example/tools/storage/";
	
	int action;
	String pass;
	/**
	 * Opaque handle that this class only passes along to PDCode callbacks such as SyncMessage,
	 * syncInfo and FileToUpload.
	 */
	Object parent;
	/**
	 * data holds the per-action extra: the image mode for UPFILE, "messages" for GETUPDATES, and
	 * the info text for UPLOADDATA. other is the optional type parameter for UPLOADDATA.
	 */
	String data, other;
	/**
	 * When set, newUser, getUpdates and updateData add mark=true to the request. In getUpdates it
	 * also switches reply parsing from JSON to the plain-text Error / "updates available" mode.
	 */
	boolean markedUpdate = false;
	
	public SiteComm(int action, String password, Object papa) {
		this.action = action;
		pass = password;
		parent = papa;
	}
	
	/**
	 * Leaves action at 0 and pass null, so run does nothing until setAction is called. Every
	 * request except GETUPDATES also needs setPassword first.
	 */
	public SiteComm(Object papa) {
		parent = papa;
	}
	
	public void setAction(int act) {
		action = act;
	}
	
	public int getAction() {
		return action;
	}
	
	public void setPassword(String password) {
		pass = password;
	}
	
	public void setMarkedUpdate(boolean mark) {
		markedUpdate = mark;
	}
	
	public void setExtraData(String extra) {
		data = extra;
	}
	
	public void setExtraData(String extra, String extra2) {
		data = extra;
		other = extra2;
	}
	
	public void run() {
		
		switch (action) {
		case NEW_USER:
			newUser();
			break;
		case UPLOAD:
			uploadCollection();
			break;
		case DOWNLOAD:
			downloadCollection();
			break;
		case INFO:
			getInfo();
			break;
		case UPFILE:
			updateFile();
			break;
		case GETUPDATES:
			getUpdates();
			break;
		case UPLOADDATA:
			updateData();
			break;
		}
	}
	
	/**
	 * Returns false if the name or password is empty, if the reply has an Error line, or on an I/O
	 * failure. Otherwise it returns true, even when no Success line arrived.
	 */
	private boolean newUser() {
		
		String user = PDCode.getUserName();
		if (user == null || user.length() <= 0 || pass == null || pass.length() <= 0)
			return false;
		
		try {
			String url = SITE + "newuser.php?user="+user+"&data="+pass;
			if (markedUpdate)
				url += "&mark=true";
			
			URL newuser = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newuser.openConnection();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			String s = null;
			//catch error
			while ((s = in.readLine()) != null) {
				System.out.println(s);
				
				//catch Error
				if (s.startsWith("Error")) {
					PDCode.SyncMessage(parent, s);
					return false;
				}
				//catch Success
				else if (s.startsWith("Success")) {
					PDCode.SyncMessage(parent, "User created.");
					//store the user id 
					s = s.substring(s.indexOf(';')+1);
					try {
						PDCode.setUserID(Long.valueOf(s));
					} catch(NumberFormatException ex) {}
				}
			}

			in.close();
			return true;

		} catch (IOException ex) {
			System.out.println(ex);
			return false;
		}
	}
	
	private void uploadCollection() {
		
		String user = PDCode.getUserName();
		if (user == null || user.length() <= 0 || pass == null || pass.length() <= 0)
			return;
		//get the file
		File file = PDCode.getCollectionFile();
		if (!file.exists()) {
			PDCode.SyncMessage(parent, "Could not locate the collection file");
			return;
		}
		long totalByte = file.length();
		
		try {
			String url = SITE + "upload.php?user="+user+"&data="+pass
					+ "&device=" + PDCode.getDeviceName() + "&length=" + totalByte;
			long id = PDCode.getUserID();
			// Only a positive id is sent. The id stays at -1 until the id reply line below
			// supplies one.
			if (id > 0)
				url += "&id=" + id;
			URL newupload = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newupload.openConnection();
			//finish up the upload
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			
			DataOutputStream os = new DataOutputStream(httpUrlConnection.getOutputStream());
			// Copies exactly totalByte bytes, the length measured before the request, so the body
			// matches the length parameter already placed in the URL.
			BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
			//write the file
			for (int i=0; i<totalByte; i++)
				os.write(fis.read());
			os.close();
			fis.close();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			String s = null;
			//catch error
			while ((s = in.readLine()) != null) {
				System.out.println(s);
				
				//catch Error
				if (s.startsWith("Error")) {
					PDCode.SyncMessage(parent, s);
					continue;
				}
				//catch Success
				else if (s.startsWith("Success")) {
					PDCode.SyncMessage(parent, "Collection uploaded.");
					continue;
				}
				//store the last date info
				else if (s.startsWith("date")) {
					// Takes the text after '=' and cuts it at any '&', so "date=12345&x=1" stores
					// 12345. A non-numeric value is ignored.
					String date = s.substring(s.indexOf('=')+1);
					int amp = date.indexOf('&');
					if (amp != -1)
						date = date.substring(0, amp);
					try {
						PDCode.setLastUpdate(Long.valueOf(date));
					} catch(NumberFormatException ex) {}
					
					continue;
				}
				//catch the id
				else if (s.startsWith("id") && PDCode.getUserID() == -1) {
					// Only checked while the local id is still -1, so a server id never replaces a
					// known one. A malformed number leaves the id at -1.
					int delim = s.indexOf("=");
					if (delim != -1) {
						String newID = s.substring(delim+1);
						try {
							PDCode.setUserID(Long.valueOf(newID));
						} catch(NumberFormatException ex) {}
					}
				}//end else if
			}

			in.close();

		} catch (IOException ex) {
			PDCode.SyncMessage(parent, "Error during upload.");
			System.out.println(ex);
			return;
		}
	}
	
	/**
	 * Reads account info and keeps the reply's file line. If one arrives, it downloads that
	 * collection through PDCode.updater and reports a failure as a sync message.
	 */
	private void downloadCollection() {
		
		String user = PDCode.getUserName();
		if (user == null || user.length() <= 0 || pass == null || pass.length() <= 0)
			return;

		try {
			String url = SITE + "userinfo.php?user="+user+"&data="+pass;
			long id = PDCode.getUserID();
			if (id > 0)
				url += "&id=" + id;
			
			URL newuser = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newuser.openConnection();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			String file = null;
			String s = null;
			//catch error
			while ((s = in.readLine()) != null) {
				System.out.println(s);
				
				//catch Error
				if (s.startsWith("Error")) {
					PDCode.SyncMessage(parent, s);
					continue;
				}
				else if (s.startsWith("file")) {
					//store the file name info
					int delim = s.indexOf("=");
					if (delim != -1) {
						// If several file lines arrive, the last one wins.
						file = s.substring(delim+1);
					}
				}//end else if
				//catch the id
				else if (s.startsWith("id") && PDCode.getUserID() == -1) {
					int delim = s.indexOf("=");
					if (delim != -1) {
						String newID = s.substring(delim+1);
						try {
							PDCode.setUserID(Long.valueOf(newID));
						} catch(NumberFormatException ex) {}
					}
				}//end else if
			}

			in.close();
			
			if (file != null) {
				//let's get the collection
				ArrayList<String> oneFile = new ArrayList<String>();
				// The reply gives a path relative to the service root, so it is prefixed with SITE
				// and passed to the updater as a one-item list.
				oneFile.add(SITE + file);
				PDCode.SyncMessage(parent, "Downloading collection.");
				if (! PDCode.updater(oneFile, true))
					PDCode.SyncMessage(parent, "Error ocurred while downloading collection.");
			}

		} catch (IOException ex) {
			System.out.println(ex);
			return;
		}
	}

	/**
	 * Uses the same userinfo request as downloadCollection but collects the date and device lines
	 * instead of the file line.
	 */
	private void getInfo() {
		
		String user = PDCode.getUserName();
		if (user == null || user.length() <= 0 || pass == null || pass.length() <= 0)
			return;

		try {
			String url = SITE + "userinfo.php?user="+user+"&data="+pass;
			long id = PDCode.getUserID();
			if (id > 0)
				url += "&id=" + id;
			
			URL newuser = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newuser.openConnection();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			String date = null;
			String device = null;
			String s = null;
			//catch error
			while ((s = in.readLine()) != null) {
				System.out.println(s);
				
				//catch Error
				if (s.startsWith("Error")) {
					PDCode.SyncMessage(parent, s);
					continue;
				}
				else if (s.startsWith("date")) {
					//store the date info
					int delim = s.indexOf("=");
					if (delim != -1) {
						date = s.substring(delim+1);
					}
				}//end else if
				else if (s.startsWith("device")) {
					//store the device info
					int delim = s.indexOf("=");
					if (delim != -1) {
						device = s.substring(delim+1);
					}
				}//end else if
				//catch the id
				else if (s.startsWith("id") && PDCode.getUserID() == -1) {
					int delim = s.indexOf("=");
					if (delim != -1) {
						String newID = s.substring(delim+1);
						try {
							PDCode.setUserID(Long.valueOf(newID));
						} catch(NumberFormatException ex) {}
					}
				}//end else if
			}//end while

			in.close();
			
			// syncInfo receives null for whichever of date and device was missing from the reply.
			if (date != null || device != null)
				PDCode.syncInfo(parent, date, device);

		} catch (IOException ex) {
			System.out.println(ex);
			return;
		}
	}
	
	/**
	 * Asks PDCode for the file to send, then POSTs its bytes with its name, length and modified
	 * date as query parameters.
	 */
	private void updateFile() {
		
		String user = PDCode.getUserName();
		if (user == null || user.length() <= 0 || pass == null || pass.length() <= 0)
			return;
		//get the file
		UploadFile uf = PDCode.FileToUpload(parent);
		if (uf == null || !uf.file.exists()) {
			PDCode.SyncMessage(parent, "Could not locate the file to upload");
			return;
		}
		//don't upload collection in this fashion
		if (uf.extension.compareToIgnoreCase("cld") == 0) {
			PDCode.SyncMessage(parent, "Improper file to upload");
			return;
		}
		
		try {
			String url = SITE + "fileupdate.php?user="+user+"&data="+pass
					+ "&length=" + uf.fileLength + "&file=" + uf.rawName
					+ "&date=" + uf.modifiedDate;
			// Only "image" or "hd-image" adds an image parameter; any other value, or null, adds
			// none.
			if (data != null) {
				if (data.compareTo("image") == 0)
					url += "&image=normal";
				else if (data.compareTo("hd-image") == 0)
					url += "&image=hd";
			}
			long id = PDCode.getUserID();
			if (id > 0)
				url += "&id=" + id;
			URL newupload = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newupload.openConnection();
			//finish up the upload
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			
			DataOutputStream os = new DataOutputStream(httpUrlConnection.getOutputStream());
			BufferedInputStream fis = new BufferedInputStream(new FileInputStream(uf.file));
			//write the file
			for (int i=0; i<uf.fileLength; i++)
				os.write(fis.read());
			os.close();
			fis.close();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			String s = null;
			//catch error
			while ((s = in.readLine()) != null) {
				System.out.println(s);
				
				//catch Error
				if (s.startsWith("Error")) {
					PDCode.SyncMessage(parent, s);
					continue;
				}
				//catch Success
				else if (s.startsWith("Success")) {
					PDCode.SyncMessage(parent, "File uploaded.");
					continue;
				}
				//catch the id
				else if (s.startsWith("id") && PDCode.getUserID() == -1) {
					int delim = s.indexOf("=");
					if (delim != -1) {
						String newID = s.substring(delim+1);
						try {
							PDCode.setUserID(Long.valueOf(newID));
						} catch(NumberFormatException ex) {}
					}
				}//end else if
			}

			in.close();

		} catch (IOException ex) {
			PDCode.SyncMessage(parent, "Error during upload.");
			System.out.println(ex);
			return;
		}
	}
	
	/**
	 * Needs no user name or password. It asks for everything newer than the stored timestamp,
	 * collects file URLs and messages from the JSON reply, downloads the files, and then advances
	 * the matching timestamp.
	 */
	private void getUpdates() {
		
		try {
			boolean updates = false;
			long lastDate = PDCode.LastUpdate();
			String url = SITE;

			boolean msgOnly = (data != null && data.compareToIgnoreCase("messages")  == 0);
			if (msgOnly) {
				url += "getmessages.php?";
				lastDate = PDCode.LastMessageUpdate();
			}
			else
				url += "getupdate.php?";
			
			// A zero timestamp means nothing has been fetched yet, so the request sends version=63
			// instead of a date.
			if (lastDate == 0)
				url += "version=63";
			else
				url += "date=" + lastDate;
			if (markedUpdate)
				url += "&mark=true";
			
			URL newuser = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newuser.openConnection();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			ArrayList<String> files = new ArrayList<String>();
			String message = "";
			String s = null;
			long updateTime = 0;
			//catch error
			while ((s = in.readLine()) != null) {
				
				// In marked mode the reply is plain text. Error lines are reported, "updates
				// available" sets the flag, and every line skips JSON parsing.
				if (markedUpdate) {
					if (s.startsWith("Error")) {
						PDCode.SyncMessage(parent, s);
						continue;
					}
					else if (s.startsWith("updates available")) {
						updates = true;
					}
					continue;
				} else {
					
					String dt = null;
					String name = null;
					String inc = null;
					String date = null;
					long datetime = 0;
					
					try {
						// Each line must be a JSON array. Non-array lines, and any object missing
						// one of the four string keys, raise JSONException, which drops the rest
						// of that line.
						JSONArray inArray = new JSONArray(s);
						for (int i=0; i<inArray.length(); i++) {
							Object obj = inArray.get(i);
							if (obj instanceof JSONObject) {
								
								JSONObject json = ((JSONObject)obj);
								System.out.println(json);
								dt = json.getString("datatype");
								name = json.getString("name");
								inc = json.getString("incrementer");
								date = json.getString("datemod");
								datetime = Long.parseLong(date);
								
								// In message-only mode only msg_gen and msg_desk entries are kept,
								// and files stays empty.
								if (msgOnly) {
									if (dt.compareTo("msg_gen") == 0 ||
										dt.compareTo("msg_desk") == 0) {

										if (message.length() > 0)
											message += "\n";
										message += json.getString("name");
										
										if (updateTime < datetime)
											updateTime = datetime;
									}
									continue;
								}
								
								//a collection file
								if (dt.compareTo("file") == 0) {
									int incr = Integer.parseInt(inc);
									// The folder number is incrementer mod 61, so incrementer 125
									// gives 125 % 61 = 3 and the URL SITE + "3/" + name.
									String fileName = SITE + (incr % 61) + "/" + name;
									files.add(fileName);

									if (updateTime < datetime)
										updateTime = datetime;
								}//a file
								else if (dt.compareTo("image-multi") == 0 ||
										dt.compareTo(PDCode.ImageType()) == 0) {

									String fileName = SITE + PDCode.RemoteImageFolder() + "/" + name;
									files.add(fileName);

									if (updateTime < datetime)
										updateTime = datetime;
								}//an image
								else if (dt.compareTo("msg") == 0 ||
										dt.compareTo("dmsg") == 0) {

									if (message.length() > 0)
										message += "\n";
									message += json.getString("name");
									
									if (updateTime < datetime)
										updateTime = datetime;
								}//a message
								else if (dt.compareTo("publish") == 0) {
									
									// publish entries carry no payload and only push updateTime
									// forward.
									if (updateTime < datetime)
										updateTime = datetime;
								}//this simply contains the newest update time
								else if (dt.compareTo("version-hard") == 0) {
									
									// A version above 63 shows a prompt and returns at once, so
									// nothing collected so far is applied and no timestamp is
									// saved.
									int newVersion = Integer.parseInt(name);
									if (newVersion > 63) {
										PDCode.message("A newer version of Click Master is available.", "Update");
										return;
									}
								}
							}
						}
					}
					//lines that aren't JSON arrays are skipped
					catch (JSONException ex) {
					}//end catch
				}
			}

			in.close();
			
			if (message.length() > 0)
				PDCode.SetSyncMessage(message);
			
			if (files.size() > 0) {
				
				// LastUpdate advances only after the updater succeeds, so a failed download is
				// requested again next time from the same date.
				if (PDCode.updater(files, true)) {
					//update time
					if (updateTime > PDCode.LastUpdate())
						PDCode.SetLastUpdate(updateTime);
					
					if (message.length() > 0)
						PDCode.SyncMessage(parent);
				}
			}//files, else there was information 
			else if (message.length() > 0) {
				
				PDCode.SyncMessage(parent);
				
				// Message-only runs keep a separate timestamp, so fetching messages does not move
				// the date used for file updates.
				if (msgOnly) {
					if (updateTime > PDCode.LastMessageUpdate())
						PDCode.SetLastMessageUpdate(updateTime);
				}
				else if (updateTime > PDCode.LastUpdate())
					PDCode.SetLastUpdate(updateTime);
			}
			
			if (markedUpdate && updates) {
				
				// Waits for the manager's thread to finish before announcing updates. If
				// interrupted while waiting, it returns without the announcement.
				Thread dbThread = HeroclixManager.getManager().thread;
				if (dbThread != null && dbThread.isAlive()) {
					try {
						dbThread.join();
					} catch (InterruptedException ex) {
						return;
					}
				}
				
				PDCode.message("Updates are available.", "Updates");
			}

		} catch (IOException ex) {
			System.out.println(ex);
			return;
		}
	}

	/**
	 * Posts the text in data, with an optional type from other, and reports the Error or Success
	 * lines from the reply.
	 */
	private void updateData() {
		
		String user = PDCode.getUserName();
		if (user == null || user.length() <= 0 || pass == null || pass.length() <= 0)
			return;

		try {
			String url = SITE + "dataupdate.php?user="+user+"&data="+pass
					+ "&date=" + System.currentTimeMillis();
			if (other != null && other.length() > 0)
				url += "&type="+other;
			// data must be non-null here, because URLEncoder.encode throws NullPointerException on
			// null, and the IOException handler does not catch that.
			url += "&info="+URLEncoder.encode(data, "UTF-8");
			
			if (markedUpdate)
				url += "&mark=true";
			
			long id = PDCode.getUserID();
			if (id > 0)
				url += "&id=" + id;
			
			URL newuser = new URL(url);
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) newuser.openConnection();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(
					httpUrlConnection.getInputStream()));

			String s = null;
			//catch error
			while ((s = in.readLine()) != null) {
				System.out.println(s);
				
				//catch Error
				if (s.startsWith("Error")) {
					PDCode.SyncMessage(parent, s);
					continue;
				}
				//catch Success
				else if (s.startsWith("Success")) {
					PDCode.SyncMessage(parent, "Message uploaded.");
				}
			}//end while

			in.close();

		} catch (IOException ex) {
			PDCode.SyncMessage(parent, "Error during upload.");
			System.out.println(ex);
			return;
		}
	}
}
