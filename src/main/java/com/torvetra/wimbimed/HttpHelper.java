/*
 * Runs one HTTP GET per task on a background thread and turns the XML reply into lists of plain
 * data objects for the screen that started it. A constructor records which activity to report back
 * to, a request number and, for most screens, a loading message for a progress dialog.
 * doInBackground fills the shared response field from the first URL it is given. onPostExecute
 * then uses the request number to pick the branch, the element tag and the receiving activity. It
 * reads each field of every matching element through getValueFromNode and hands the finished list
 * to that activity's setResponseFromRequest.
 */
package com.torvetra.wimbimed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The String parameter is the URL list passed to execute. No progress is published here, and the
 * Long result is always null, so callers get their data only through the activity callback.
 */
public class HttpHelper extends AsyncTask<String, Integer, Long> {

	/**
	 * One reference per supported screen. A given instance sets just the field matching the
	 * constructor it was built with, and every other field stays null.
	 */
	private BadgesActivity badgesActivity;
	private BadgesTypeActivity badgesTypeActivity;
	private FacebookOAuthActivity facebookActivity;
	private FacebookSettingsActivity facebookSettingsActivity;
	private FourSquareActivity fourSquareActivity;
	private FourSquareSettingActivity fourSquareSettingActivity;
	private FriendRequestActivity friendRequestActivity;
	private FriendsActivity friendsActivity;
	private InfoActivity infoActivity;
	private LeadersActivity leadersActivity;
	private LoginActivity loginActivity;
	private LoginCategoryActivity loginCategoryActivity;
	private MapLocationActivity mapLocationActivity;
	private MenuActivity menuActivity;
	private NotificationActivity notificationActivity;
	private PeopleActivity peopleActivity;
	private PlacesActivity placesActivity;
	private PlacesSearchActivity placesSearchActivity;
	private ProfileActivity profileActivity;
	private SearchFacebookActivity searchFacebookActivity;
	private SearchUsernameActivity searchUsernameActivity;
	private SelectGraduationActivity selectGraduationActivity;
	private SignupActivity signupActivity;
	private TeamEditActivity teamEditActivity;
	private TeamSelectActivity teamSelectActivity;
	private TwitterOAuthActivity twitterActivity;
	private TwitterSettingsActivity twitterSettingsActivity;
	private ViewAllFriendsActivity viewallActivity;
	private ViewFriendsActivity viewFriendsActivity;
	private TourActivity tourActivity;
	/**
	 * A new WebAPIRequest is created on each doInBackground call. response is written on the
	 * worker thread and read in onPostExecute, and AsyncTask's hand-off between those two
	 * callbacks orders that access.
	 */
	private WebAPIRequest webAPIRequest;
	private Document response, response_video;
	
	/**
	 * Null when the task was built for MenuActivity or ProfileActivity, because those constructors
	 * take no message. onPreExecute and onPostExecute check for null before touching it.
	 */
	private ProgressDialog dialog;
	/**
	 * Picks which onPostExecute branch runs. It must match the activity passed to the constructor:
	 * the branch calls one fixed activity field, and if that field is null the call throws inside
	 * the branch's catch, so no result is delivered.
	 */
	private int requestNumber;
	private InputStream is = null;
	private int currentRow = 0;
	private String body = "", loadingMessage;
	
	/**
	 * Each message-taking constructor follows this pattern. It stores the activity and builds the
	 * ProgressDialog against it as the context. The dialog is only configured and shown later, in
	 * onPreExecute, on the UI thread.
	 */
	HttpHelper(int req_number, BadgesActivity activity, String message) {
		super();
		badgesActivity = activity;
		dialog = new ProgressDialog(badgesActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, BadgesTypeActivity activity, String message) {
		super();
		badgesTypeActivity = activity;
		dialog = new ProgressDialog(badgesTypeActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, FacebookOAuthActivity activity, String message) {
		super();
		facebookActivity = activity;
		dialog = new ProgressDialog(facebookActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, FacebookSettingsActivity activity, String message) {
		super();
		facebookSettingsActivity = activity;
		dialog = new ProgressDialog(facebookSettingsActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, FourSquareActivity activity, String message) {
		super();
		fourSquareActivity = activity;
		dialog = new ProgressDialog(fourSquareActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, FourSquareSettingActivity activity, String message) {
		super();
		fourSquareSettingActivity = activity;
		dialog = new ProgressDialog(fourSquareSettingActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, FriendRequestActivity activity, String message) {
		super();
		friendRequestActivity = activity;
		dialog = new ProgressDialog(friendRequestActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, FriendsActivity activity, String message) {
		super();
		friendsActivity = activity;
		dialog = new ProgressDialog(friendsActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, InfoActivity activity, String message) {
		super();
		infoActivity = activity;
		dialog = new ProgressDialog(infoActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, LeadersActivity activity, String message) {
		super();
		leadersActivity = activity;
		dialog = new ProgressDialog(leadersActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, LoginActivity activity, String message) {
		super();
		loginActivity = activity;
		dialog = new ProgressDialog(loginActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, LoginCategoryActivity activity, String message) {
		super();
		loginCategoryActivity = activity;
		dialog = new ProgressDialog(loginCategoryActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, MapLocationActivity activity, String message) {
		super();
		mapLocationActivity = activity;
		dialog = new ProgressDialog(mapLocationActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	/**
	 * Takes no loading message and creates no dialog, so this request runs without any visible
	 * progress indicator.
	 */
	HttpHelper(int req_number, MenuActivity activity) {
		super();
		menuActivity = activity;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, NotificationActivity activity, String message) {
		super();
		notificationActivity = activity;
		dialog = new ProgressDialog(notificationActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, PeopleActivity activity, String message) {
		super();
		peopleActivity = activity;
		dialog = new ProgressDialog(peopleActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, PlacesActivity activity, String message) {
		super();
		placesActivity = activity;
		dialog = new ProgressDialog(placesActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, PlacesSearchActivity activity, String message) {
		super();
		placesSearchActivity = activity;
		dialog = new ProgressDialog(placesSearchActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	/**
	 * Like the MenuActivity constructor, this one leaves dialog null, so nothing is shown or
	 * dismissed around the request.
	 */
	HttpHelper(int req_number, ProfileActivity activity) {
		super();
		profileActivity = activity;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, SearchFacebookActivity activity, String message) {
		super();
		searchFacebookActivity = activity;
		dialog = new ProgressDialog(searchFacebookActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, SearchUsernameActivity activity, String message) {
		super();
		searchUsernameActivity = activity;
		dialog = new ProgressDialog(searchUsernameActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, SelectGraduationActivity activity, String message) {
		super();
		selectGraduationActivity = activity;
		dialog = new ProgressDialog(selectGraduationActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, SignupActivity activity, String message) {
		super();
		signupActivity = activity;
		dialog = new ProgressDialog(signupActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, TeamEditActivity activity, String message) {
		super();
		teamEditActivity = activity;
		dialog = new ProgressDialog(teamEditActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, TeamSelectActivity activity, String message) {
		super();
		teamSelectActivity = activity;
		dialog = new ProgressDialog(teamSelectActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, TwitterOAuthActivity activity, String message) {
		super();
		twitterActivity = activity;
		dialog = new ProgressDialog(twitterActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, TwitterSettingsActivity activity, String message) {
		super();
		twitterSettingsActivity = activity;
		dialog = new ProgressDialog(twitterSettingsActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, ViewAllFriendsActivity activity, String message) {
		super();
		viewallActivity = activity;
		dialog = new ProgressDialog(viewallActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	HttpHelper(int req_number, ViewFriendsActivity activity, String message) {
		super();
		viewFriendsActivity = activity;
		dialog = new ProgressDialog(viewFriendsActivity);
		loadingMessage = message;
		requestNumber = req_number;
	}
	
	/**
	 * Maps a missing value to 0 rather than failing. Any non-null text still goes through
	 * Integer.parseInt, so " 5" or "abc" throws NumberFormatException to the caller, while "42"
	 * gives 42.
	 */
	int parseIntValue(String strValue) {
		int value = 0;
		if (strValue != null) {
			value = Integer.parseInt(strValue);
		}
		return value;
	}

	/**
	 * Same contract as parseIntValue for floats: null becomes 0, and "3.5" becomes 3.5f. Malformed
	 * text is not caught here.
	 */
	float parseFloatValue(String strValue) {
		float value = 0;
		if (strValue != null) {
			value = Float.parseFloat(strValue);
		}
		return value;
	}

	/**
	 * Looks up the first descendant of childNode with the given tag and returns the value of that
	 * element's first child node, which is normally its text. Any failure yields null: a missing
	 * tag makes node null, and an empty element has no first child. Every field set in
	 * onPostExecute may therefore be null.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		String strValue = null;
		try {
			// getElementsByTagName searches all descendants, not just direct children. A nested
			// element with the same tag name deeper in the record can match if it comes first in
			// document order.
			Element node = (Element) childNode.getElementsByTagName(tagName).item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		} catch (Exception ex) {
		}
		return strValue;
	}
	
	/**
	 * Reads the stream as UTF-8 line by line and rejoins the lines with "\n" after each one,
	 * including the last. For example, "a\r\nb" becomes "a\nb\n". A null stream returns an empty
	 * string without reading anything.
	 */
	public String convertStreamToString(InputStream is)
			throws IOException {
		String s = "";
		
		if(is != null){
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} finally {
			is.close();
		}
		s = sb.toString();
		}
		
		return s;
	}
	
	/**
	 * Runs on the UI thread before doInBackground. The null check skips the dialog for the two
	 * constructors that never created one.
	 */
	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.setMessage(loadingMessage);
			dialog.show();
		}
	}

	/**
	 * Only urls[0] is used, so execute must be given at least one URL; any further URLs are
	 * ignored. A SocketTimeoutException is logged and swallowed, which leaves response at its
	 * earlier value, null on a fresh task. onPostExecute then passes null lists to the activity.
	 */
	@Override
	protected Long doInBackground(String... urls) {
		try {
			webAPIRequest = new WebAPIRequest();
			response = webAPIRequest.performGet(urls[0]);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground. Every branch below is a separate if, not an
	 * else-if chain, so each one whose number matches runs. Each branch catches its own
	 * exceptions, so control always reaches the dialog dismissal at the end. When response is
	 * null, a branch still calls the activity, passing a null list rather than an empty one.
	 */
	@Override
	protected void onPostExecute(Long result) {
		
		// Signup: collects every "In" element anywhere in the reply, with no DocumentElement root
		// required, and reports guid and uid for each one to the signup screen.
		if (requestNumber == 2) {
			ArrayList<SignupData> arrSign = null;
			try {
				SignupData signup = null;
				if (response != null) {
					NodeList nlist = response.getElementsByTagName("In");
					arrSign = new ArrayList<SignupData>();
					for (int j=0; j<nlist.getLength(); j++) {
						signup = new SignupData();
						Element childNode = (Element) nlist.item(j);
						signup.guid = getValueFromNode(childNode, "guid");
						signup.userid = getValueFromNode(childNode, "uid");
						arrSign.add(signup);
					}
				}
				signupActivity.setResponseFromRequest(arrSign, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Login: takes the first DocumentElement and reads each UserTable1 row under it. If the
		// reply has no DocumentElement, node is null and the next line throws, so loginActivity is
		// not called at all. All branches below that go through DocumentElement behave the same
		// way.
		if (requestNumber == 3) {
			ArrayList<LoginData> arrLogin = null;
			try {
				LoginData login = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UserTable1");
					arrLogin = new ArrayList<LoginData>();
					for (int j=0; j<nlist.getLength(); j++) {
						login = new LoginData();
						Element childNode = (Element) nlist.item(j);
						login.user_guid = getValueFromNode(childNode, "USERGUID");
						login.user_uid = getValueFromNode(childNode, "UserID");
						arrLogin.add(login);
					}
				}
				loginActivity.setResponseFromRequest(arrLogin, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Menu: counts come from every CountNots element in the document. Each one yields a
		// MenuData holding only the CountNots1 text, left as a string.
		if (requestNumber == 4) {
			ArrayList<MenuData> arrMenu = null;
			try {
				MenuData menu = null;
				if (response != null) {
					NodeList nlist = response.getElementsByTagName("CountNots");
					arrMenu = new ArrayList<MenuData>();
					for (int j=0; j<nlist.getLength(); j++) {
						menu = new MenuData();
						Element childNode = (Element) nlist.item(j);
						menu.notification_count = getValueFromNode(childNode, "CountNots1");
						arrMenu.add(menu);
					}
				}
				menuActivity.setResponseFromRequest(arrMenu, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Badges: each SiteBadgeTable row under DocumentElement gives an image URL, a name and a
		// description, in document order.
		if (requestNumber == 5) {
			ArrayList<BadgesData> arrBadges = null;
			try {
				BadgesData badge = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("SiteBadgeTable");
					arrBadges = new ArrayList<BadgesData>();
					for (int j=0; j<nlist.getLength(); j++) {
						badge = new BadgesData();
						Element childNode = (Element) nlist.item(j);
						badge.badge_image = getValueFromNode(childNode, "SiteImageUrl");
						badge.badge_name = getValueFromNode(childNode, "SiteBadgeName");
						badge.badge_description = getValueFromNode(childNode, "SiteBadgeDescription");
						arrBadges.add(badge);
					}
				}
				badgesActivity.setResponseFromRequest(arrBadges, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Badge-type screen: reads the same SiteBadgeTable tags and fields as request 5 but builds
		// BadgesTypeData objects and reports to badgesTypeActivity.
		if (requestNumber == 7) {
			ArrayList<BadgesTypeData> arrBadgesType = null;
			try {
				BadgesTypeData badgeType = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("SiteBadgeTable");
					arrBadgesType = new ArrayList<BadgesTypeData>();
					for (int j=0; j<nlist.getLength(); j++) {
						badgeType = new BadgesTypeData();
						Element childNode = (Element) nlist.item(j);
						badgeType.badge_image = getValueFromNode(childNode, "SiteImageUrl");
						badgeType.badge_name = getValueFromNode(childNode, "SiteBadgeName");
						badgeType.badge_description = getValueFromNode(childNode, "SiteBadgeDescription");
						arrBadgesType.add(badgeType);
					}
				}
				badgesTypeActivity.setResponseFromRequest(arrBadgesType, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Notifications: the tag looked up is spelled "NotficiationTable" and must match the
		// server's element name exactly for any rows to be found. Each row gives the What text and
		// the DateTimeof string unparsed.
		if (requestNumber == 8) {
			ArrayList<NotificationData> arrNotification = null;
			try {
				NotificationData notification = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("NotficiationTable");
					arrNotification = new ArrayList<NotificationData>();
					for (int j=0; j<nlist.getLength(); j++) {
						notification = new NotificationData();
						Element childNode = (Element) nlist.item(j);
						notification.notification = getValueFromNode(childNode, "What");
						notification.time = getValueFromNode(childNode, "DateTimeof");
						arrNotification.add(notification);
					}
				}
				notificationActivity.setResponseFromRequest(arrNotification, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Profile: reads Image elements for the picture URL and first and last names.
		// profileActivity was built without a dialog, so nothing is dismissed for this request.
		if (requestNumber == 9) {
			ArrayList<ProfileData> arrProfile = null;
			try {
				ProfileData profile = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Image");
					arrProfile = new ArrayList<ProfileData>();
					for (int j=0; j<nlist.getLength(); j++) {
						profile = new ProfileData();
						Element childNode = (Element) nlist.item(j);
						profile.img_url = getValueFromNode(childNode, "ImageURL");
						profile.first_name = getValueFromNode(childNode, "UserFirstName");
						profile.last_name = getValueFromNode(childNode, "UserLastName");
						arrProfile.add(profile);
					}
				}
				profileActivity.setResponseFromRequest(arrProfile, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Places: reads the same Image tag and fields as request 9 into PlacesData objects for
		// placesActivity.
		if (requestNumber == 11) {
			ArrayList<PlacesData> arrPlaces = null;
			try {
				PlacesData places = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Image");
					arrPlaces = new ArrayList<PlacesData>();
					for (int j=0; j<nlist.getLength(); j++) {
						places = new PlacesData();
						Element childNode = (Element) nlist.item(j);
						places.image_url = getValueFromNode(childNode, "ImageURL");
						places.first_name = getValueFromNode(childNode, "UserFirstName");
						places.last_name = getValueFromNode(childNode, "UserLastName");
						arrPlaces.add(places);
					}
				}
				placesActivity.setResponseFromRequest(arrPlaces, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Info: each CategoryDetail row supplies the category from NameCategorydown2 and the team
		// name from Nameit.
		if (requestNumber == 12) {
			ArrayList<InfoData> arrInfo = null;
			try {
				InfoData info = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("CategoryDetail");
					arrInfo = new ArrayList<InfoData>();
					for (int j=0; j<nlist.getLength(); j++) {
						info = new InfoData();
						Element childNode = (Element) nlist.item(j);
						info.team_category = getValueFromNode(childNode, "NameCategorydown2");
						info.team_name = getValueFromNode(childNode, "Nameit");
						arrInfo.add(info);
					}
				}
				infoActivity.setResponseFromRequest(arrInfo, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// View-all friends: each UT row gives the name, image and both user identifiers. Request
		// 20 parses identically but reports to viewFriendsActivity instead.
		if (requestNumber == 13) {
			ArrayList<ViewFriendsData> arrViewall = null;
			try {
				ViewFriendsData view = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UT");
					arrViewall = new ArrayList<ViewFriendsData>();
					for (int j=0; j<nlist.getLength(); j++) {
						view = new ViewFriendsData();
						Element childNode = (Element) nlist.item(j);
						view.first_name = getValueFromNode(childNode, "UserFirstName");
						view.last_name = getValueFromNode(childNode, "UserLastName");
						view.image_url = getValueFromNode(childNode, "ImageURL");
						view.guid = getValueFromNode(childNode, "USERGUID");
						view.uid = getValueFromNode(childNode, "UserID");
						arrViewall.add(view);
					}
				}
				viewallActivity.setResponseFromRequest(arrViewall, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Friends list: each UT row also carries the last check-in time, location name, address,
		// location id and coordinates. These are all kept as raw strings; lat and long are not
		// converted to numbers here.
		if (requestNumber == 14) {
			ArrayList<FriendsData> arrFriends = null;
			try {
				FriendsData friend = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UT");
					arrFriends = new ArrayList<FriendsData>();
					for (int j=0; j<nlist.getLength(); j++) {
						friend = new FriendsData();
						Element childNode = (Element) nlist.item(j);
						friend.first_name = getValueFromNode(childNode, "UserFirstName");
						friend.last_name = getValueFromNode(childNode, "UserLastName");
						friend.time = getValueFromNode(childNode, "timeStamp");
						friend.location = getValueFromNode(childNode, "LocationName");
						friend.address = getValueFromNode(childNode, "address");
						friend.guid = getValueFromNode(childNode, "USERGUID");
						friend.uid = getValueFromNode(childNode, "UserID");
						friend.location_id = getValueFromNode(childNode, "LocationID");
						friend.lat = getValueFromNode(childNode, "lat");
						friend.longi = getValueFromNode(childNode, "long");
						arrFriends.add(friend);
					}
				}
				friendsActivity.setResponseFromRequest(arrFriends, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Request 0, checked after the higher numbers: each UserSocialID row gives the social
		// login record for the login-category screen.
		if (requestNumber == 0) {
			ArrayList<LoginFBData> arrFBData = null;
			try {
				LoginFBData fbdata = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UserSocialID");
					arrFBData = new ArrayList<LoginFBData>();
					for (int j=0; j<nlist.getLength(); j++) {
						fbdata = new LoginFBData();
						Element childNode = (Element) nlist.item(j);
						fbdata.id = getValueFromNode(childNode, "id");
						fbdata.guid = getValueFromNode(childNode, "USERGUID");
						fbdata.uid = getValueFromNode(childNode, "UserID");
						fbdata.social_id = getValueFromNode(childNode, "SocialID");
						arrFBData.add(fbdata);
					}
				}
				loginCategoryActivity.setResponseFromRequest(arrFBData, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Place search: each TempLocationTable2 row becomes a PlacesSearchData with fourteen text
		// fields. The field names differ in places from the tags, for example crosstreet goes to
		// cross_street and Expr1 goes to expr, so both sides must change together.
		if (requestNumber == 15) {
			ArrayList<PlacesSearchData> arrSearchData = null;
			try {
				PlacesSearchData place_search = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("TempLocationTable2");
					arrSearchData = new ArrayList<PlacesSearchData>();
					for (int j=0; j<nlist.getLength(); j++) {
						place_search = new PlacesSearchData();
						Element childNode = (Element) nlist.item(j);
						place_search.id = getValueFromNode(childNode, "id");
						place_search.location_name = getValueFromNode(childNode, "LocationName");
						place_search.latitude = getValueFromNode(childNode, "lat");
						place_search.longitude = getValueFromNode(childNode, "long");
						place_search.address = getValueFromNode(childNode, "address");
						place_search.cross_street = getValueFromNode(childNode, "crosstreet");
						place_search.city = getValueFromNode(childNode, "city");
						place_search.state = getValueFromNode(childNode, "state");
						place_search.phone = getValueFromNode(childNode, "phone");
						place_search.distance = getValueFromNode(childNode, "distance");
						place_search.here_now = getValueFromNode(childNode, "herenow");
						place_search.fancount = getValueFromNode(childNode, "FanCount");
						place_search.expr = getValueFromNode(childNode, "Expr1");
						place_search.special = getValueFromNode(childNode, "Special");
						arrSearchData.add(place_search);
					}
				}
				placesSearchActivity.setResponseFromRequest(arrSearchData, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// People: like requests 2 and 4, it searches Checkin elements across the whole document.
		// Each one gives counts plus mascot, badge and site text and images.
		if (requestNumber == 16) {
			ArrayList<PeopleFirstData> arrPeople = null;
			try {
				PeopleFirstData people = null;
				if (response != null) {
					NodeList nlist = response.getElementsByTagName("Checkin");
					arrPeople = new ArrayList<PeopleFirstData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						people = new PeopleFirstData();
						Element childNode = (Element) nlist.item(j);
						people.count = getValueFromNode(childNode, "CheckinCount");
						people.mascot = getValueFromNode(childNode, "Mascot");
						people.mascot_first_name = getValueFromNode(childNode, "MascotFirstname");
						people.mascot_image = getValueFromNode(childNode, "Mascotimage");
						people.mascot_last_name = getValueFromNode(childNode, "Mascotlastnname");
						people.mascot_user_image = getValueFromNode(childNode, "MascotUserimage");
						people.badge = getValueFromNode(childNode, "badge");
						people.badge_image = getValueFromNode(childNode, "badgeimage");
						people.badge_text = getValueFromNode(childNode, "badgetext");
						people.site = getValueFromNode(childNode, "site");
						people.site_image = getValueFromNode(childNode, "siteimage");
						people.site_text = getValueFromNode(childNode, "sitetext");
						arrPeople.add(people);
					}
				}
				peopleActivity.setResponseFromRequest(arrPeople, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Map screen: parses Checkin elements exactly as request 16 does, into the same
		// PeopleFirstData type, and reports to mapLocationActivity.
		if (requestNumber == 18) {
			ArrayList<PeopleFirstData> arrPeople = null;
			try {
				PeopleFirstData people = null;
				if (response != null) {
					NodeList nlist = response.getElementsByTagName("Checkin");
					arrPeople = new ArrayList<PeopleFirstData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						people = new PeopleFirstData();
						Element childNode = (Element) nlist.item(j);
						people.count = getValueFromNode(childNode, "CheckinCount");
						people.mascot = getValueFromNode(childNode, "Mascot");
						people.mascot_first_name = getValueFromNode(childNode, "MascotFirstname");
						people.mascot_image = getValueFromNode(childNode, "Mascotimage");
						people.mascot_last_name = getValueFromNode(childNode, "Mascotlastnname");
						people.mascot_user_image = getValueFromNode(childNode, "MascotUserimage");
						people.badge = getValueFromNode(childNode, "badge");
						people.badge_image = getValueFromNode(childNode, "badgeimage");
						people.badge_text = getValueFromNode(childNode, "badgetext");
						people.site = getValueFromNode(childNode, "site");
						people.site_image = getValueFromNode(childNode, "siteimage");
						people.site_text = getValueFromNode(childNode, "sitetext");
						arrPeople.add(people);
					}
				}
				mapLocationActivity.setResponseFromRequest(arrPeople, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Team edit: reads UserCategoryDetails rows, filling only name and name_category_1. Unlike
		// request 23, name_category_2 is left unset.
		if (requestNumber == 19) {
			ArrayList<AllSportData> arrTeam = null;
			try {
				AllSportData teamdata = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UserCategoryDetails");
					arrTeam = new ArrayList<AllSportData>();
					for (int j=0; j<nlist.getLength(); j++) {
						teamdata = new AllSportData();
						Element childNode = (Element) nlist.item(j);
						teamdata.name = getValueFromNode(childNode, "Nameit");
						teamdata.name_category_1 = getValueFromNode(childNode, "NameCategorydown2");
						arrTeam.add(teamdata);
					}
				}
				teamEditActivity.setResponseFromRequest(arrTeam, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Same UT parsing as request 13, delivered to the view-friends screen.
		if (requestNumber == 20) {
			ArrayList<ViewFriendsData> arrViewall = null;
			try {
				ViewFriendsData view = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UT");
					arrViewall = new ArrayList<ViewFriendsData>();
					for (int j=0; j<nlist.getLength(); j++) {
						view = new ViewFriendsData();
						Element childNode = (Element) nlist.item(j);
						view.first_name = getValueFromNode(childNode, "UserFirstName");
						view.last_name = getValueFromNode(childNode, "UserLastName");
						view.image_url = getValueFromNode(childNode, "ImageURL");
						view.guid = getValueFromNode(childNode, "USERGUID");
						view.uid = getValueFromNode(childNode, "UserID");
						arrViewall.add(view);
					}
				}
				viewFriendsActivity.setResponseFromRequest(arrViewall, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Username search: friendresult rows give name, image and identifiers. An empty search
		// result reaches the activity as an empty list, while a failed request reaches it as null.
		if (requestNumber == 21) {
			ArrayList<SearchUsernameData> arrSearch = null;
			try {
				SearchUsernameData search = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("friendresult");
					arrSearch = new ArrayList<SearchUsernameData>();
					for (int j=0; j<nlist.getLength(); j++) {
						search = new SearchUsernameData();
						Element childNode = (Element) nlist.item(j);
						search.first_name = getValueFromNode(childNode, "UserFirstName");
						search.last_name = getValueFromNode(childNode, "UserLastName");
						search.image = getValueFromNode(childNode, "ImageURL");
						search.guid = getValueFromNode(childNode, "USERGUID");
						search.uid = getValueFromNode(childNode, "UserID");
						arrSearch.add(search);
					}
				}
				searchUsernameActivity.setResponseFromRequest(arrSearch, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Team select: CategoryDetail rows fill all three name fields of AllSportData, including
		// NameCategorydown, for the selection screen.
		if (requestNumber == 23) {
			ArrayList<AllSportData> arrTeamSelect = null;
			try {
				AllSportData alldata = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("CategoryDetail");
					arrTeamSelect = new ArrayList<AllSportData>();
					for (int j=0; j<nlist.getLength(); j++) {
						alldata = new AllSportData();
						Element childNode = (Element) nlist.item(j);
						alldata.name = getValueFromNode(childNode, "Nameit");
						alldata.name_category_1 = getValueFromNode(childNode, "NameCategorydown2");
						alldata.name_category_2 = getValueFromNode(childNode, "NameCategorydown");
						arrTeamSelect.add(alldata);
					}
				}
				teamSelectActivity.setResponseFromRequest(arrTeamSelect, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Leaders: parses whole-document Checkin elements with the same twelve tags as requests 16
		// and 18, but into LeadersData objects.
		if (requestNumber == 24) {
			ArrayList<LeadersData> arrLeaders = null;
			try {
				LeadersData leaders = null;
				if (response != null) {
					NodeList nlist = response.getElementsByTagName("Checkin");
					arrLeaders = new ArrayList<LeadersData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						leaders = new LeadersData();
						Element childNode = (Element) nlist.item(j);
						leaders.count = getValueFromNode(childNode, "CheckinCount");
						leaders.mascot = getValueFromNode(childNode, "Mascot");
						leaders.mascot_first_name = getValueFromNode(childNode, "MascotFirstname");
						leaders.mascot_image = getValueFromNode(childNode, "Mascotimage");
						leaders.mascot_last_name = getValueFromNode(childNode, "Mascotlastnname");
						leaders.mascot_user_image = getValueFromNode(childNode, "MascotUserimage");
						leaders.badge = getValueFromNode(childNode, "badge");
						leaders.badge_image = getValueFromNode(childNode, "badgeimage");
						leaders.badge_text = getValueFromNode(childNode, "badgetext");
						leaders.site = getValueFromNode(childNode, "site");
						leaders.site_image = getValueFromNode(childNode, "siteimage");
						leaders.site_text = getValueFromNode(childNode, "sitetext");
						arrLeaders.add(leaders);
					}
				}
				leadersActivity.setResponseFromRequest(arrLeaders, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Graduation choice: each QuestionAnswerTbl row gives the row id, question id, app id,
		// answer text and user id.
		if (requestNumber == 25) {
			ArrayList<GraduationData> arrYear = null;
			try {
				GraduationData graduation = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("QuestionAnswerTbl");
					arrYear = new ArrayList<GraduationData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						graduation = new GraduationData();
						Element childNode = (Element) nlist.item(j);
						graduation.id = getValueFromNode(childNode, "id");
						graduation.que_id = getValueFromNode(childNode, "QuestionId");
						graduation.app_id = getValueFromNode(childNode, "AppID");
						graduation.ans = getValueFromNode(childNode, "QuestionAnswer");
						graduation.user_id = getValueFromNode(childNode, "UserID");
						arrYear.add(graduation);
					}
				}
				selectGraduationActivity.setResponseFromRequest(arrYear, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Requests 26, 27 and 28 parse the same Oauthtable rows, taking only the openid value.
		// They differ only in the receiving activity: Foursquare for 26, Twitter for 27 and
		// Facebook for 28.
		if (requestNumber == 26) {
			ArrayList<SocialDetailData> arrSocial = null;
			try {
				SocialDetailData social = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Oauthtable");
					arrSocial = new ArrayList<SocialDetailData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						social = new SocialDetailData();
						Element childNode = (Element) nlist.item(j);
						social.open_id = getValueFromNode(childNode, "openid");
						arrSocial.add(social);
					}
				}
				fourSquareActivity.setResponseFromRequest(arrSocial, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Twitter variant of the Oauthtable parsing.
		if (requestNumber == 27) {
			ArrayList<SocialDetailData> arrTwitter = null;
			try {
				SocialDetailData social = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Oauthtable");
					arrTwitter = new ArrayList<SocialDetailData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						social = new SocialDetailData();
						Element childNode = (Element) nlist.item(j);
						social.open_id = getValueFromNode(childNode, "openid");
						arrTwitter.add(social);
					}
				}
				twitterActivity.setResponseFromRequest(arrTwitter, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Facebook variant of the Oauthtable parsing.
		if (requestNumber == 28) {
			ArrayList<SocialDetailData> arrFacebook = null;
			try {
				SocialDetailData social = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Oauthtable");
					arrFacebook = new ArrayList<SocialDetailData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						social = new SocialDetailData();
						Element childNode = (Element) nlist.item(j);
						social.open_id = getValueFromNode(childNode, "openid");
						arrFacebook.add(social);
					}
				}
				facebookActivity.setResponseFromRequest(arrFacebook, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Requests 29, 30 and 31 read SocialUserPosts rows with the same seven tags: user id, the
		// post flags for badges, chat, check-ins, mascot and friends, and the source. They deliver
		// to the Facebook, Twitter and Foursquare settings screens in turn.
		if (requestNumber == 29) {
			ArrayList<FBShareData> arrFb = null;
			try {
				FBShareData fb = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("SocialUserPosts");
					arrFb = new ArrayList<FBShareData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						fb = new FBShareData();
						Element childNode = (Element) nlist.item(j);
						fb.user_id = getValueFromNode(childNode, "userid");
						fb.badges = getValueFromNode(childNode, "Postbadges");
						fb.chat = getValueFromNode(childNode, "Postchat");
						fb.post_checkin = getValueFromNode(childNode, "Postcheckins");
						fb.mascot = getValueFromNode(childNode, "PostMascot");
						fb.friends = getValueFromNode(childNode, "PostFriends");
						fb.source = getValueFromNode(childNode, "source");
						arrFb.add(fb);
					}
				}
				facebookSettingsActivity.setResponseFromRequest(arrFb, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Twitter settings variant of the SocialUserPosts parsing.
		if (requestNumber == 30) {
			ArrayList<TwitterShareData> arrTwitter = null;
			try {
				TwitterShareData twitter = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("SocialUserPosts");
					arrTwitter = new ArrayList<TwitterShareData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						twitter = new TwitterShareData();
						Element childNode = (Element) nlist.item(j);
						twitter.user_id = getValueFromNode(childNode, "userid");
						twitter.badges = getValueFromNode(childNode, "Postbadges");
						twitter.chat = getValueFromNode(childNode, "Postchat");
						twitter.post_checkin = getValueFromNode(childNode, "Postcheckins");
						twitter.mascot = getValueFromNode(childNode, "PostMascot");
						twitter.friends = getValueFromNode(childNode, "PostFriends");
						twitter.source = getValueFromNode(childNode, "source");
						arrTwitter.add(twitter);
					}
				}
				twitterSettingsActivity.setResponseFromRequest(arrTwitter, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Foursquare settings variant of the SocialUserPosts parsing.
		if (requestNumber == 31) {
			ArrayList<FoursquareShareData> arrFour = null;
			try {
				FoursquareShareData four = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("SocialUserPosts");
					arrFour = new ArrayList<FoursquareShareData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						four = new FoursquareShareData();
						Element childNode = (Element) nlist.item(j);
						four.user_id = getValueFromNode(childNode, "userid");
						four.badges = getValueFromNode(childNode, "Postbadges");
						four.chat = getValueFromNode(childNode, "Postchat");
						four.post_checkin = getValueFromNode(childNode, "Postcheckins");
						four.mascot = getValueFromNode(childNode, "PostMascot");
						four.friends = getValueFromNode(childNode, "PostFriends");
						four.source = getValueFromNode(childNode, "source");
						arrFour.add(four);
					}
				}
				fourSquareSettingActivity.setResponseFromRequest(arrFour, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Friend requests: each Friends row gives the sender's name, image and the UserIDFrom
		// value stored as friend_id.
		if (requestNumber == 28) {
			ArrayList<FriendRequestData> arrRequests = null;
			try {
				FriendRequestData request = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Friends");
					arrRequests = new ArrayList<FriendRequestData>();
					for (int j = 0; j < nlist.getLength(); j++) {
						request = new FriendRequestData();
						Element childNode = (Element) nlist.item(j);
						request.first_name = getValueFromNode(childNode, "UserFirstName");
						request.last_name = getValueFromNode(childNode, "UserLastName");
						request.image = getValueFromNode(childNode, "ImageURL");
						request.friend_id = getValueFromNode(childNode, "UserIDFrom");
						arrRequests.add(request);
					}
				}
				friendRequestActivity.setResponseFromRequest(arrRequests, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Facebook friend search: UserTempFriendTable rows give the user id and the friend's first
		// name, last name and photo.
		if (requestNumber == 22) {
			ArrayList<FacebookFriends> arrFBFriends = null;
			try {
				FacebookFriends fb = null;
				if (response != null) {
					Element node = (Element) response.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("UserTempFriendTable");
					arrFBFriends = new ArrayList<FacebookFriends>();
					for (int j = 0; j < nlist.getLength(); j++) {
						fb = new FacebookFriends();
						Element childNode = (Element) nlist.item(j);
						fb.user_id = getValueFromNode(childNode, "userid");
						fb.user_fname = getValueFromNode(childNode, "FriendFname");
						fb.user_lname = getValueFromNode(childNode, "FriendLName");
						fb.user_photo = getValueFromNode(childNode, "FriendPhoto");
						arrFBFriends.add(fb);
					}
				}
				searchFacebookActivity.setResponseFromRequest(arrFBFriends, requestNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Dismissed only after all matching branches have delivered their results. A branch that
		// throws has already caught its exception, so the dialog still closes.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
