/*
 * Holds server base URLs, endpoint paths and HTTP method names as instance fields, so callers
 * create an instance to read them. RoadsFECasAsync uses the CAS ticket URL, the front-end base URL
 * and the user-exists path.
 */
package com.tz.sdk.base;

public class TZUtils {
	
	  /**
	   * The CAS ticket endpoint. The async login posts credentials here to get the location of a
	   * ticket-granting ticket.
	   */
	  public	String CASserverurl = "https://backend.example:8093/roads-cas/v2/tickets";
	  /**
	   * The service server. Service tickets are requested for this URL, and the ticketed service
	   * URI is built from it.
	   */
	  public String FEServerurl = "https://backend.example:8093/roads-tafe";
	   public String affeServerUrl ="https://backend.example:8093/roads-aafe";
	  
	  /**
	   * Has no leading slash because it serves as a service name, and fetchServiceURI inserts the
	   * "/" between host and name.
	   */
	  public String GetUserExist = "user/exists";
	  public String GetCheckIn = "/user/checkin";
	  public String GetCheckOut = "/user/venue/checkout";
	  public String UserChat = "/user/chat";
	  public String CommonMethod = "/common/ageRange";
	  public String GetMyAccount = "/user/getMyAccount";  
	  public String SaveMyAccount = "/user/saveMyAccount";
	  public String GetOffersList = "/offer/listall";
	  public String GetOffersDetail = "/offer/detail";
	  public String Attributes = "/node/nodelist/ranked";
	  public String ProximityAlert = "/offer/availability";
	  public final String OFFER_AVAILABILITY_MARKET = "/offer/availability/market";
	  public final String MARKETS_ALL = "/markets/all";
	  public String Category = "/node/attributes/supported/ROOT";
	  public String Redeem ="/offer/redeem";
	  public String Acceptoffer = "/offer/accept";
	  public String OfferList = "/offer/";
	  public String DeclineOffer = "offer/decline";
	  public String OfferValidate = "/offer/redeem/validate/";
	  public String UserImage = "/user/imageIG";
	  public String ResetOffer = "/offer/reset";

	  public String GetType = "GET";
	  public String PostType = "POST";
	  public String DelType = "DELETE";
}
