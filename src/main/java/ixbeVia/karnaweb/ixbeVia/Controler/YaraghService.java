/*
 * Turns replies from a remote shop service into Structure objects and hands them to
 * caller-supplied listener interfaces. Each public request method builds an endpoint path and
 * wraps a parser in a WebRequestCore.OnResponse before calling RequestToServer. The path is either
 * a GET with ids appended, or a POST that also passes a caller-built query string. A JSONException
 * from a required field fails the whole reply, unless a nested catch drops just that entry or
 * section. Methods differ in whether they call the listener inline or post it through G.handler,
 * and in whether an empty list counts as success.
 */
package ixbeVia.karnaweb.ixbeVia.Controler;

import android.util.Log;
import android.widget.Button;

import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketInvoice;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketProductList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketViewPost;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureCategoryOrCategoryDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureComment;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureCommentAnswer;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureContent;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureDiscount;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureFilter;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureFromWallet;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGetContactUS;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGroup;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureInvoice;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureInvoiceDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureItemFilter;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureItemWallet;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureNewsBlog;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureNewsBlogDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureOrderList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePaymentCard;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePaymentOnline;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePostType;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePriceChart;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductColorAndSize;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductProperty;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProfile;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePropertyDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSlider;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSubProduct;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureWallet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers issue requests without an instance. Each request method
 * creates fresh result containers per call, so two requests in flight do not share a result list
 * or result object.
 */
public class YaraghService {

    private static String temp = "";

    //Area_OnResponseSlider
    public interface OnResponseSlider {
        /**
         * success is false with a null list both when SliderResult parses but holds no entries and
         * when parsing fails, so the listener cannot tell an empty slider from a broken reply;
         * otherwise the list keeps the reply's order.
         */
        void OnResponseSlider(boolean success, ArrayList<StructureSlider> sliderArray);

    }

    private static OnResponseSlider listenerSlider;

    /**
     * Sends a GET for "Slider/" plus the group id (GroupId 4 gives "Slider/4") and reads the
     * "SliderResult" array. The listener is invoked directly inside onResponse on both the success
     * and failure paths rather than posted through G.handler, so it runs on whichever thread
     * WebRequestCore uses to deliver the reply.
     */
    public static void getSliderContent(int GroupId, final OnResponseSlider listener) {
        final ArrayList<StructureSlider> structureSliders = new ArrayList<>();
        listenerSlider = listener;

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + "Slider/" + GroupId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    JSONArray jsonArray = jsonObject.getJSONArray("SliderResult");
                    Log.i("LOG", "seasonsDetail arraylist= " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureSlider structureSlider = new StructureSlider();
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        // Image_Big, GroupID and ProductID are read with the throwing getters, so
                        // one slide missing any of them aborts the whole loop, and the listener
                        // gets the failure callback instead of the slides parsed so far.
                        structureSlider.setImage_Big(childObject.getString("Image_Big"));
                        structureSlider.setGroupID(childObject.getInt("GroupID"));
                        structureSlider.setProductID(childObject.getInt("ProductID"));
                        ArrayList<Integer> FilterIDs = new ArrayList<>();
                        // FilterID has to be a JSON array whose items convert to int. An empty
                        // array is accepted and gives the slide an empty filter list, while a
                        // missing key fails the whole reply like the fields above.
                        JSONArray filterIDsArray = jsonArray.getJSONObject(i).getJSONArray("FilterID");
                        for (int j = 0; j < filterIDsArray.length(); j++) {
                            FilterIDs.add(filterIDsArray.getInt(j));
                        }
                        structureSlider.setFilterID(FilterIDs);
                        structureSliders.add(structureSlider);
                    }
                    if (structureSliders.isEmpty()) {
                        listener.OnResponseSlider(false, null);
                    } else {
                        listener.OnResponseSlider(true, structureSliders);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.OnResponseSlider(false, null);
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponseSlider


    //Area_OnResponseFilterList
    public interface OnResponseFilterList {
        /**
         * success false comes with the empty list when FiltersResult has no usable entries, and
         * with null only when the reply itself could not be parsed, so a listener that reads the
         * list must still null-check it.
         */
        void OnResponseFilterList(boolean success, ArrayList<StructureFilter> structureFilterList);

    }

    private static OnResponseFilterList listenerFilterList;

    /**
     * Sends a GET for "Filters/" plus the group id (12 gives "Filters/12") and reads the
     * "FiltersResult" array. Each entry holds a Title, an isBrand flag and an Items array of ID
     * and Title pairs. Both outcomes are posted through G.handler instead of being called inline,
     * so the listener runs when that handler processes the Runnable.
     */
    public static Button getFilterList(int grpupId, final OnResponseFilterList listener) {
        listenerFilterList = listener;
        final Button result = null;
        final ArrayList<StructureFilter> structureFilters = new ArrayList<>();
        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + "Filters/" + grpupId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    JSONArray jsonArray = jsonObject.getJSONArray("FiltersResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureFilter structureFilter = new StructureFilter();
                        ArrayList<StructureItemFilter> structureItemFilters = new ArrayList<>();
                        // This inner try isolates one filter. If its Items array, any item's Title
                        // or ID, or the filter's own Title or isBrand is missing, the stack trace
                        // is printed and only this filter is dropped. Because add is the last
                        // statement in the block, a half-filled filter never reaches the list.
                        // Example: three entries where the second lacks isBrand yield a successful
                        // callback with two filters.
                        try {
                            JSONObject childObject = jsonArray.getJSONObject(i);
                            JSONArray jsonSubArray = jsonArray.getJSONObject(i).getJSONArray("Items");
                            for (int j = 0; j < jsonSubArray.length(); j++) {
                                JSONObject jsonSubObject = jsonSubArray.getJSONObject(j);
                                StructureItemFilter structureItemFilter = new StructureItemFilter();
                                structureItemFilter.setTitle(jsonSubObject.getString("Title"));
                                structureItemFilter.setID(jsonSubObject.getInt("ID"));
                                structureItemFilters.add(structureItemFilter);
                            }
                            structureFilter.setStructureItemFilters(structureItemFilters);
                            structureFilter.setTitle(childObject.getString("Title"));
                            structureFilter.setBrand(childObject.getBoolean("isBrand"));
                            structureFilters.add(structureFilter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Emptiness is checked inside the posted Runnable, after the loop has finished
                    // filling structureFilters. When every entry was dropped by the inner catch,
                    // success is false even though the JSON itself parsed.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureFilters.isEmpty()) {
                                listener.OnResponseFilterList(false, structureFilters);
                            } else {
                                listener.OnResponseFilterList(true, structureFilters);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Reached only when the reply is not a JSON object or FiltersResult is missing
                    // or not an array, since per-entry problems are caught by the inner try.
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnResponseFilterList(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();

        return result;
    }
    //Area_OnResponseFilterList


    //Area_OnResponseCategory
    public interface OnResponseCategory {
        /**
         * Same shape as the slider contract: success false with null for an empty GroupsResult as
         * well as for a parse failure.
         */
        void OnResponseCategory(boolean success, ArrayList<StructureCategoryOrCategoryDetail> structureCategories);

    }

    private static OnResponseCategory listenerCategory;

    /**
     * Sends a GET for "Groups/" plus the group id and maps each GroupsResult entry's Image, Title,
     * ID and hasChildren flag. getGroup requests the same path and key but keeps only ID, Image
     * and Title, and reports an empty result with the empty list instead of null. Success and the
     * empty case are delivered inline from onResponse, while a parse failure is posted through
     * G.handler, so the listener may run on different threads depending on the outcome.
     */
    public static void getCategoryOrCategoryDetail(int grpupId, final OnResponseCategory listener) {
        final ArrayList<StructureCategoryOrCategoryDetail> structureCategories = new ArrayList<>();
        listenerCategory = listener;

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + "Groups/" + grpupId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    JSONArray jsonArray = jsonObject.getJSONArray("GroupsResult");
                    Log.i("LOG", "seasonsDetail arraylist= " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureCategoryOrCategoryDetail structureCategory = new StructureCategoryOrCategoryDetail();
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        structureCategory.setImage(childObject.getString("Image"));
                        structureCategory.setTitle(childObject.getString("Title"));
                        structureCategory.setID(childObject.getInt("ID"));
                        // hasChildren is required here. A reply lacking it on any entry fails the
                        // whole request, whereas getGroup accepts the same reply.
                        structureCategory.setHasChildren(childObject.getBoolean("hasChildren"));
                        structureCategories.add(structureCategory);
                    }
                    if (structureCategories.isEmpty()) {
                        listener.OnResponseCategory(false, null);
                    } else {
                        listener.OnResponseCategory(true, structureCategories);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnResponseCategory(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }

    //Area_OnResponseCategory


    //Area_OnResponseContactUs
    public interface OnResponseContactUs {
        /**
         * success true always comes with a filled object and failure passes null, so there is no
         * partial-result case for the listener to handle.
         */
        void OnResponseContactUs(boolean success, StructureGetContactUS structureGetContactUS);

    }

    private static OnResponseContactUs listenerContactUs;

    /**
     * Requests "ContactUsDetail/16/" followed by the width and height, so width 720 and height
     * 1280 give "ContactUsDetail/16/720/1280"; the fixed segment is sent unchanged whatever the
     * arguments. The reply carries a single "ContactUsDetailResult" object, not an array, from
     * which only Descrption and Image are read. Success is delivered inline, failure through
     * G.handler.
     */
    public static void getContactUs(int width, int height, final OnResponseContactUs listener) {
        final StructureGetContactUS structureGetContactUS = new StructureGetContactUS();
        listenerContactUs = listener;
        String endPoint = "ContactUsDetail/16/" + width + "/" + height;
        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + endPoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    JSONObject childObject = jsonObject.getJSONObject("ContactUsDetailResult");
                    Log.i("LOG", "seasonsDetail arraylist= " + childObject);
                    // Both keys must be present. If Image is missing, Descrption has already been
                    // set on the object, but the listener receives null, so the partly filled
                    // object is discarded.
                    structureGetContactUS.setDescrption(childObject.getString("Descrption"));
                    structureGetContactUS.setImage(childObject.getString("Image"));
                    listener.OnResponseContactUs(true, structureGetContactUS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerContactUs.OnResponseContactUs(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponseContactUs


    //Area_OnResponseContentEndpint
    public interface OnResponseContent {
        /**
         * Same contract as contact us: a filled object on success, null on failure.
         */
        void OnResponseContent(boolean success, StructureContent structureContent);

    }

    private static OnResponseContent listenerContent;

    /**
     * Appends the caller's string to "ContentDetail/" as-is, so the caller supplies the whole
     * remainder of the path; "x/2" gives "ContentDetail/x/2". The reply object
     * "ContentDetailResult" must contain Descrption, Image, Summery, Title and ID. Any one missing
     * sends the failure callback, posted through G.handler, while success is called inline.
     */
    public static void getContentEndpoint(String endpint, final OnResponseContent listener) {
        listenerContent = listener;
        final StructureContent structureContent = new StructureContent();

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + "ContentDetail/" + endpint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "GroupsResult arraylist= " + jsonObject);
                    JSONObject childObject = jsonObject.getJSONObject("ContentDetailResult");
                    structureContent.setDescrption(childObject.getString("Descrption"));
                    structureContent.setImage(childObject.getString("Image"));
                    structureContent.setSummery(childObject.getString("Summery"));
                    structureContent.setTitle(childObject.getString("Title"));
                    structureContent.setID(childObject.getInt("ID"));
                    listener.OnResponseContent(true, structureContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerContent.OnResponseContent(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponseContentEndpint


    //Area_OnResponseNewsBlogLists
    public interface OnResponseNewsBlogLists {
        /**
         * ErrorMesaage is empty on success, a string resource for an empty list, and G.DISCONECTED
         * on a parse failure. The list is the empty list in the second case and null in the third.
         */
        void OnResponseNewsBlogLists(boolean success, String ErrorMesaage, ArrayList<StructureNewsBlog> structureNewsLists);
    }

    private static OnResponseNewsBlogLists listenerNewsBlogLists;

    /**
     * EndPoint plays two roles: it is the whole request path and also the prefix of the response
     * key, so "E" sends GET "E" and reads "EResult". A path with extra segments such as "E/2"
     * would look for "E/2Result", so this method only suits bare endpoint names; getProductLists
     * keeps the key and the path separate. Each entry needs ID, VisitCount, Title, Date and
     * Image_Small, and one bad entry fails the whole list.
     */
    public static void getNewsBlogLists(final String EndPoint, final OnResponseNewsBlogLists listenerNewsLists) {
        listenerNewsBlogLists = listenerNewsLists;
        final ArrayList<StructureNewsBlog> structureNewseBlogs = new ArrayList<>();

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + EndPoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "getNewsLists= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray(EndPoint + "Result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureNewsBlog structureNewsBlog = new StructureNewsBlog();
                        JSONObject objects = jsonArray.getJSONObject(i);
                        structureNewsBlog.setID(objects.getInt("ID"));
                        structureNewsBlog.setVisitCount(objects.getInt("VisitCount"));
                        structureNewsBlog.setTitle(objects.getString("Title"));
                        structureNewsBlog.setDate(objects.getString("Date"));
                        structureNewsBlog.setImage_Small(objects.getString("Image_Small"));
                        structureNewseBlogs.add(structureNewsBlog);
                    }

                    if (structureNewseBlogs.isEmpty()) {
                        // This call dereferences G.currentActivity when the reply arrives, so it
                        // must be non-null at that moment, not just when the request was made. The
                        // list passed here is the empty list, not null.
                        listenerNewsLists.OnResponseNewsBlogLists(false, G.currentActivity.getString(R.string.no_data), structureNewseBlogs);
                    } else {
                        listenerNewsLists.OnResponseNewsBlogLists(true, "", structureNewseBlogs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure message comes from G.DISCONECTED even though this branch
                            // is reached by any JSON problem, including a well-formed reply that
                            // lacks the expected key.
                            listenerNewsLists.OnResponseNewsBlogLists(false, G.DISCONECTED, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponseNewsBlogLists


    //Area_getNewsBlogDetail
    public interface OnResponseNewsBlogDetail {
        /**
         * success false comes with null; there is no partially filled object on failure.
         */
        void OnResponseNewsBlogDetail(boolean success, StructureNewsBlogDetail structureNewsBlogDetail);

    }

    private static OnResponseNewsBlogDetail listenerNewsBlogDetail;

    /**
     * Builds the path as the endpoint, a slash and the id, so Endpoint "E" with id 3 requests
     * "E/3", while the response key uses only the endpoint, "EResult". Both outcomes are delivered
     * inline from onResponse. The parameter listenerNewsBlogDetail shadows the static field of the
     * same name, which is why the assignment is qualified with the class name; inside the callback
     * the name refers to the parameter.
     */
    public static void getNewsBlogDetail(final String Endpoint, int id, final OnResponseNewsBlogDetail listenerNewsBlogDetail) {
        final StructureNewsBlogDetail structureNewsBlogDetail = new StructureNewsBlogDetail();
        YaraghService.listenerNewsBlogDetail = listenerNewsBlogDetail;

        String prEndpoint = Endpoint + "/" + id;

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + prEndpoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    // The reply root is replaced by the nested result object, so every following
                    // getter reads from "EResult" rather than from the root.
                    jsonObject = jsonObject.getJSONObject(Endpoint + "Result");
                    Log.i("LOG", "getNewsBlogDetail arraylist= " + jsonObject);
                    structureNewsBlogDetail.setDescription(jsonObject.getString("Description"));
                    structureNewsBlogDetail.setDate(jsonObject.getString("Date"));
                    structureNewsBlogDetail.setTitle(jsonObject.getString("Title"));
                    structureNewsBlogDetail.setImage_Big(jsonObject.getString("Image_Big"));
                    structureNewsBlogDetail.setSummery(jsonObject.getString("Summery"));
                    structureNewsBlogDetail.setID(jsonObject.getInt("ID"));
                    structureNewsBlogDetail.setVisitCount(jsonObject.getInt("VisitCount"));
                    listenerNewsBlogDetail.OnResponseNewsBlogDetail(true, structureNewsBlogDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listenerNewsBlogDetail.OnResponseNewsBlogDetail(false, null);
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getNewsBlogDetail


    //Area_OnResponseGetGroup
    public interface OnResponseGetGroup {
        /**
         * Unlike the category contract, an empty GroupsResult gives success false with the empty
         * list, and only a parse failure gives null.
         */
        void OnResponseGetGroup(boolean success, ArrayList<StructureGroup> structureGroups);
    }

    private static OnResponseGetGroup listenerGetGroup;

    /**
     * Sends a GET for "Groups/" plus the id, for example "Groups/5", which is the same request
     * getCategoryOrCategoryDetail makes. It maps only ID, Image and Title into StructureGroup, so
     * it tolerates entries without hasChildren. Both outcomes are delivered inline from
     * onResponse.
     */
    public static void getGroup(int GroupId, final OnResponseGetGroup listenerGetGroup) {
        YaraghService.listenerGetGroup = listenerGetGroup;
        final ArrayList<StructureGroup> structureGroups = new ArrayList<>();
        String endpoint = "Groups/" + GroupId;

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + endpoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "getNewsLists= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("GroupsResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureGroup structureGroup = new StructureGroup();
                        JSONObject objects = jsonArray.getJSONObject(i);
                        structureGroup.setID(objects.getInt("ID"));
                        structureGroup.setImage(objects.getString("Image"));
                        structureGroup.setTitle(objects.getString("Title"));
                        structureGroups.add(structureGroup);
                    }
                    if (structureGroups.isEmpty()) {
                        listenerGetGroup.OnResponseGetGroup(false, structureGroups);
                    } else {
                        listenerGetGroup.OnResponseGetGroup(true, structureGroups);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listenerGetGroup.OnResponseGetGroup(false, null);
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponseGetGroup

    //Area_getProfileData
    public interface OnResponseProfile {
        /**
         * success false still comes with a StructureProfile object, not null, holding whatever
         * fields were parsed before the failing key.
         */
        void OnResponseProfile(boolean success, StructureProfile profile);
    }

    private static OnResponseProfile listenerProfile;

    /**
     * Posts to "Profile", passing queryMap as the request's extra string argument, and reads the
     * profile fields straight from the reply root rather than from a nested Result key. Fields are
     * read in a fixed order. Province and City must convert to int, and Sex and Javaz_Status to
     * boolean. Both outcomes reach the listener inline from onResponse.
     */
    public static void getProfileData(String queryMap, final OnResponseProfile listenerProfile) {
        String app = "Profile";
        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + app, "" + queryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                YaraghService.listenerProfile = listenerProfile;
                StructureProfile structureProfile = new StructureProfile();
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    structureProfile.setUsername(jsonObject.getString("Username"));
                    structureProfile.setAddress(jsonObject.getString("Address"));
                    structureProfile.setName(jsonObject.getString("Name"));
                    structureProfile.setLastName(jsonObject.getString("LastName"));
                    structureProfile.setPOBox(jsonObject.getString("POBox"));
                    structureProfile.setTel(jsonObject.getString("Tel"));
                    structureProfile.setMobile(jsonObject.getString("Mobile"));
                    structureProfile.setProvince(jsonObject.getInt("Province"));
                    structureProfile.setCity(jsonObject.getInt("City"));
                    structureProfile.setSex(jsonObject.getBoolean("Sex"));
                    structureProfile.setJavaz_Status(jsonObject.getBoolean("Javaz_Status"));
                    structureProfile.setJavaz_Img(jsonObject.getString("Javaz_Img"));
                    listenerProfile.OnResponseProfile(true, structureProfile);
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    // The partially filled profile is passed with success false. For a reply
                    // lacking Tel, Username, Address, Name, LastName and POBox are already set,
                    // and the later fields keep whatever the object held on creation.
                    listenerProfile.OnResponseProfile(false, structureProfile);
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getProfileData


    //Area_getProductLists
    public interface OnResponseProductList {
        /**
         * Shared by getProductLists, getProductListsSearchResult and getProductListsFilterResult.
         * An empty server result gives success true, emptyList true and an empty list. A parse
         * failure gives success false, emptyList false and a null list.
         */
        void OnResponseProductList(boolean success, boolean emptyList, ArrayList<StructureProductList> structureProductLists);

    }

    private static OnResponseProductList listenerProductLists;

    /**
     * Sends a GET built from the endpoint and id, plus start and count when count is non-negative,
     * and reads the array under the endpoint name plus "Result". Example: Endpoint "E", Id 7,
     * Start 20, Count 10 requests "E/7/20/10" and reads "EResult". Each product needs ID,
     * Image_Small, Title, Price, BadgeID, hasColor and hasSize, and one missing field fails the
     * whole page. Both outcomes are posted through G.handler.
     */
    public static void getProductLists(final String Endpoint, int Id, int Start, int Count, final OnResponseProductList listenerProductLists) {
        YaraghService.listenerProductLists = listenerProductLists;
        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();

        // A negative count requests the list by id only, without paging
        String Count_Ids = "";
        // A count of zero still takes the paged form: Id 7, Start 0, Count 0 gives "7/0/0". When
        // Count is -1, Start is ignored entirely and the result is just "7".
        if (Count < 0)
            Count_Ids = Id + "";
        else
            Count_Ids = Id + "/" + Start + "/" + Count;


        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + Endpoint + "/" + Count_Ids, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "getProductsList= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray(Endpoint + "Result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureProductList structureProductList = new StructureProductList();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        structureProductList.setID(jsonObject1.getInt("ID"));
                        structureProductList.setImage_Small(jsonObject1.getString("Image_Small"));
                        structureProductList.setTitle(jsonObject1.getString("Title"));
                        // Price is read as a string and stored unparsed, so any formatting the
                        // server applies is kept, and arithmetic on it needs a separate parse.
                        structureProductList.setPrice(jsonObject1.getString("Price"));
                        structureProductList.setBadgeID(jsonObject1.getInt("BadgeID"));
                        structureProductList.setHasColor(jsonObject1.getBoolean("hasColor"));
                        structureProductList.setHasSize(jsonObject1.getBoolean("hasSize"));
                        structureProductLists.add(structureProductList);
                    }
                    // The emptiness check runs inside the posted Runnable, after the loop has
                    // finished. An empty page is reported as success with emptyList true, which
                    // separates the end of the data from a failed request.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listenerProductLists.OnResponseProductList(true, true, structureProductLists);
                            } else {
                                listenerProductLists.OnResponseProductList(true, false, structureProductLists);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerProductLists.OnResponseProductList(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }

    //Area_getProductLists


    //Area_getProductListsSearchResult
    public static void getProductListsSearchResult(String queryMap, final OnResponseProductList listenerProductLists) {
        YaraghService.listenerProductLists = listenerProductLists;
        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();
        String EndPoint = "Search";
        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + EndPoint, queryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "SearchResult= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("SearchResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureProductList structureProductList = new StructureProductList();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        structureProductList.setID(jsonObject1.getInt("ID"));
                        structureProductList.setImage_Small(jsonObject1.getString("Image_Small"));
                        structureProductList.setTitle(jsonObject1.getString("Title"));
                        structureProductList.setPrice(jsonObject1.getString("Price"));
                        structureProductList.setBadgeID(jsonObject1.getInt("BadgeID"));
                        structureProductList.setHasColor(jsonObject1.getBoolean("hasColor"));
                        structureProductList.setHasSize(jsonObject1.getBoolean("hasSize"));
                        structureProductLists.add(structureProductList);
                    }
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listenerProductLists.OnResponseProductList(true, true, structureProductLists);
                            } else {
                                listenerProductLists.OnResponseProductList(true, false, structureProductLists);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerProductLists.OnResponseProductList(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getProductListsSearchResult


    //Area_getProductDetail
    public interface OnResponseProductDetail {
        /**
         * success false comes with null. On success the object holds every section, and each list
         * section may be empty.
         */
        void OnResponseProductDetail(boolean success, StructureProductDetail structureProductDetail);

    }

    private static OnResponseProductDetail listenerProductDetail;

    /**
     * Posts queryMap to "ProductDetail" and reads a large object from the reply root: scalar
     * fields, then M_2_Properties, P_2_Color, P_3_Size, Gallery, P_1_Models, P_4_Mandatory and
     * P_5_Optional, in that order. All seven arrays must exist, since each getJSONArray is outside
     * any inner catch. Only the properties, colors and sizes loops guard individual entries; a bad
     * gallery, model, mandatory or optional entry fails the whole product. Both outcomes are
     * posted through G.handler.
     */
    public static void getProductDetail(String queryMap, final OnResponseProductDetail listenerProductDetail) {
        YaraghService.listenerProductDetail = listenerProductDetail;
        final StructureProductDetail structureProductDetail = new StructureProductDetail();
        String EndPoint = "ProductDetail";
        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + EndPoint, queryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "ProductDetail= " + jsonObject + "");
                    // These scalar reads come first, so a missing Brand, a non-int ExistingCount
                    // or any missing flag fails the reply before any array is looked at.
                    structureProductDetail.setBrand(jsonObject.getString("Brand"));
                    structureProductDetail.setCode(jsonObject.getString("Code"));
                    structureProductDetail.setCountry(jsonObject.getString("Country"));
                    structureProductDetail.setExistingCount(jsonObject.getInt("ExistingCount"));
                    structureProductDetail.setSummery(jsonObject.getString("Summery"));
                    structureProductDetail.setM_1_Description(jsonObject.getString("M_1_Description"));
                    structureProductDetail.setM_3_TechSpecs(jsonObject.getString("M_3_TechSpecs"));
                    structureProductDetail.setM_6_Video(jsonObject.getString("M_6_Video"));
                    structureProductDetail.setM_5_Catalogue_File(jsonObject.getString("M_5_Catalogue_File"));
                    structureProductDetail.setTitle(jsonObject.getString("Title"));
                    structureProductDetail.setOther_Title(jsonObject.getString("Other_Title"));
                    structureProductDetail.setUser_Login(jsonObject.getBoolean("User_Login"));
                    structureProductDetail.setUser_YF(jsonObject.getBoolean("User_YF"));
                    structureProductDetail.setFavorite(jsonObject.getBoolean("isFavorite"));

                    // M_2_Properties is a list of groups, each with a Title and a SubItems array
                    // of Title and Value pairs.
                    JSONArray jsonArray = jsonObject.getJSONArray("M_2_Properties");
                    JSONObject jsonObjectProperty;
                    ArrayList<StructureProductProperty> structureProductProperties = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<StructurePropertyDetail> structurePropertyDetails = new ArrayList<>();
                        StructureProductProperty structureProperty = new StructureProductProperty();
                        // Like the filter parser, this try confines a bad property group to
                        // itself: the group is dropped and the rest are kept, and because add
                        // comes last a group never enters the list half-built. Title is read after
                        // SubItems, so a group with valid sub-items but no Title is still dropped.
                        try {
                            jsonObjectProperty = jsonArray.getJSONObject(i);

                            JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("SubItems");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObjectProperty1 = jsonArray1.getJSONObject(j);
                                StructurePropertyDetail structurePropertyDetail = new StructurePropertyDetail();
                                structurePropertyDetail.setTitle(jsonObjectProperty1.getString("Title"));
                                structurePropertyDetail.setValue(jsonObjectProperty1.getString("Value"));
                                structurePropertyDetails.add(structurePropertyDetail);
                            }
                            structureProperty.setStructurePropertyDetails(structurePropertyDetails);
                            structureProperty.setTitle(jsonObjectProperty.getString("Title"));
                            structureProductProperties.add(structureProperty);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    structureProductDetail.setM_2_Properties(structureProductProperties);


                    // P_2_Color groups carry a Title, a ColorCode and a SubItems array of
                    // variants. Each variant becomes a StructureSubProduct with prices, stock
                    // count, notify flag and discount tiers.
                    jsonArray = jsonObject.getJSONArray("P_2_Color");
                    ArrayList<StructureProductColorAndSize> structureProductColor = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        ArrayList<StructureSubProduct> structureColorDetails = new ArrayList<>();
                        StructureProductColorAndSize structureProductcolor = new StructureProductColorAndSize();
                        JSONObject colorJsonObject;
                        try {
                            colorJsonObject = jsonArray.getJSONObject(j);
                            JSONArray jsonchildArray = jsonArray.getJSONObject(j).getJSONArray("SubItems");
                            for (int i = 0; i < jsonchildArray.length(); i++) {
                                JSONObject colorchildJsonObject = jsonchildArray.getJSONObject(i);
                                StructureSubProduct structureColorDetail = new StructureSubProduct();
                                // Prefixing "" leaves the returned string unchanged and does not
                                // guard against a missing key; getString still throws, and the
                                // catch below drops the whole color group.
                                structureColorDetail.setImage_Small("" + colorchildJsonObject.getString("Image_Small"));
                                structureColorDetail.setDescription("" + colorchildJsonObject.getString("Description"));
                                structureColorDetail.setPrice_long(colorchildJsonObject.getLong("Price_long"));
                                structureColorDetail.setPrice_Str("" + colorchildJsonObject.getString("Price_Str"));
                                structureColorDetail.setTitle("" + colorchildJsonObject.getString("Title"));
                                structureColorDetail.setCode("" + colorchildJsonObject.getString("Code"));
                                structureColorDetail.setID(colorchildJsonObject.getInt("ID"));
                                structureColorDetail.setExistingCount(colorchildJsonObject.getInt("ExistingCount"));
                                structureColorDetail.setCanNotify(colorchildJsonObject.getBoolean("CanNotify"));
                                // Color variants start unchecked; P_4_Mandatory is the only list
                                // in this method whose items are created checked.
                                structureColorDetail.setCheck(false);
                                // getDiscountArray is given the sub-item array and this index, so
                                // it reads the Discount array of the variant being built. A
                                // variant without discounts gets an empty list rather than
                                // failing.
                                structureColorDetail.setDiscounts(getDiscountArray(jsonchildArray, i));
                                structureColorDetails.add(structureColorDetail);

                            }
                            structureProductcolor.setStructureProductColor(structureColorDetails);
                            structureProductcolor.setTitle(colorJsonObject.getString("Title"));
                            structureProductcolor.setColorCode(colorJsonObject.getString("ColorCode"));

                            structureProductColor.add(structureProductcolor);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    structureProductDetail.setP_2_Color(structureProductColor);

                    // Sizes are built with the same holder type as colors, and their variants are
                    // stored through setStructureProductColor, so code reading the size groups
                    // uses the color accessor. A size group must also carry a ColorCode key, read
                    // with the throwing getter, or the group is dropped.
                    jsonArray = jsonObject.getJSONArray("P_3_Size");
                    ArrayList<StructureProductColorAndSize> structureProductSizes = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        ArrayList<StructureSubProduct> structureSizeDetails = new ArrayList<>();
                        StructureProductColorAndSize stucturePrductSize = new StructureProductColorAndSize();
                        JSONObject sizeJsonObject;
                        try {
                            sizeJsonObject = jsonArray.getJSONObject(j);

                            JSONArray jsonchildArray = jsonArray.getJSONObject(j).getJSONArray("SubItems");
                            for (int i = 0; i < jsonchildArray.length(); i++) {
                                JSONObject sizechildJsonObject = jsonchildArray.getJSONObject(i);
                                StructureSubProduct structureSize = new StructureSubProduct();
                                structureSize.setImage_Small("" + sizechildJsonObject.getString("Image_Small"));
                                structureSize.setDescription("" + sizechildJsonObject.getString("Description"));
                                structureSize.setPrice_long(sizechildJsonObject.getLong("Price_long"));
                                structureSize.setPrice_Str("" + sizechildJsonObject.getString("Price_Str"));
                                structureSize.setTitle("" + sizechildJsonObject.getString("Title"));
                                structureSize.setCode("" + sizechildJsonObject.getString("Code"));
                                structureSize.setID(sizechildJsonObject.getInt("ID"));
                                structureSize.setExistingCount(sizechildJsonObject.getInt("ExistingCount"));
                                structureSize.setCanNotify(sizechildJsonObject.getBoolean("CanNotify"));
                                structureSize.setCheck(false);
                                structureSize.setDiscounts(getDiscountArray(jsonchildArray, i));
                                structureSizeDetails.add(structureSize);

                            }

                            stucturePrductSize.setStructureProductColor(structureSizeDetails);
                            stucturePrductSize.setTitle(sizeJsonObject.getString("Title"));
                            stucturePrductSize.setColorCode(sizeJsonObject.getString("ColorCode"));
                            structureProductSizes.add(stucturePrductSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    structureProductDetail.setP_3_Size(structureProductSizes);
                    // Gallery entries have no inner catch, so one entry missing Image_Big or
                    // Image_Small fails the entire product detail, not just the gallery.
                    jsonArray = jsonObject.getJSONArray("Gallery");
                    ArrayList<StructureGallery> structureGaleries = new ArrayList<>();
                    JSONObject galleryJsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureGallery structureGallery = new StructureGallery();
                        galleryJsonObject = jsonArray.getJSONObject(i);
                        structureGallery.setImage_Big(galleryJsonObject.getString("Image_Big"));
                        structureGallery.setImage_Small(galleryJsonObject.getString("Image_Small"));
                        structureGaleries.add(structureGallery);
                    }
                    structureProductDetail.setGaleries(structureGaleries);


                    // P_1_Models entries sit directly in the array rather than in SubItems groups,
                    // so getDiscountArray is called with this top-level array and the loop index.
                    jsonArray = jsonObject.getJSONArray("P_1_Models");
                    ArrayList<StructureSubProduct> structureOtherModelses = new ArrayList<>();
                    JSONObject modelsJsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureSubProduct structureSubProduct = new StructureSubProduct();
                        modelsJsonObject = jsonArray.getJSONObject(i);
                        structureSubProduct.setImage_Small(modelsJsonObject.getString("Image_Small"));

                        structureSubProduct.setDescription("" + modelsJsonObject.getString("Description"));
                        structureSubProduct.setPrice_long(modelsJsonObject.getLong("Price_long"));
                        structureSubProduct.setPrice_Str(modelsJsonObject.getString("Price_Str"));
                        structureSubProduct.setTitle(modelsJsonObject.getString("Title"));
                        structureSubProduct.setCode(modelsJsonObject.getString("Code"));
                        structureSubProduct.setID(modelsJsonObject.getInt("ID"));
                        structureSubProduct.setExistingCount(modelsJsonObject.getInt("ExistingCount"));
                        structureSubProduct.setCanNotify(modelsJsonObject.getBoolean("CanNotify"));
                        structureSubProduct.setCheck(false);
                        structureSubProduct.setDiscounts(getDiscountArray(jsonArray, i));
                        structureOtherModelses.add(structureSubProduct);
                    }
                    structureProductDetail.setStructureOtherModelses(structureOtherModelses);

                    // P_4_Mandatory items read the same fields as models, and the only difference
                    // is that setCheck(true) creates them in the checked state.
                    jsonArray = jsonObject.getJSONArray("P_4_Mandatory");
                    ArrayList<StructureSubProduct> structureMandatoris = new ArrayList<>();
                    JSONObject mandatoryJsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureSubProduct structureSubProduct = new StructureSubProduct();
                        mandatoryJsonObject = jsonArray.getJSONObject(i);
                        structureSubProduct.setImage_Small(mandatoryJsonObject.getString("Image_Small"));
                        structureSubProduct.setDescription("" + mandatoryJsonObject.getString("Description"));
                        structureSubProduct.setPrice_long(mandatoryJsonObject.getLong("Price_long"));
                        structureSubProduct.setPrice_Str(mandatoryJsonObject.getString("Price_Str"));
                        structureSubProduct.setTitle(mandatoryJsonObject.getString("Title"));
                        structureSubProduct.setCode(mandatoryJsonObject.getString("Code"));
                        structureSubProduct.setID(mandatoryJsonObject.getInt("ID"));
                        structureSubProduct.setExistingCount(mandatoryJsonObject.getInt("ExistingCount"));
                        structureSubProduct.setCanNotify(mandatoryJsonObject.getBoolean("CanNotify"));
                        structureSubProduct.setCheck(true);
                        structureSubProduct.setDiscounts(getDiscountArray(jsonArray, i));
                        structureMandatoris.add(structureSubProduct);
                    }
                    structureProductDetail.setStructureMandatory(structureMandatoris);

                    // P_5_Optional uses the same fields as models, starts unchecked, and like them
                    // has no per-entry catch.
                    jsonArray = jsonObject.getJSONArray("P_5_Optional");
                    ArrayList<StructureSubProduct> structureOptionals = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureSubProduct structureSubProduct = new StructureSubProduct();
                        JSONObject OptionalJsonObject = jsonArray.getJSONObject(i);
                        structureSubProduct.setImage_Small(OptionalJsonObject.getString("Image_Small"));
                        structureSubProduct.setDescription("" + OptionalJsonObject.getString("Description"));
                        structureSubProduct.setPrice_long(OptionalJsonObject.getLong("Price_long"));
                        structureSubProduct.setPrice_Str(OptionalJsonObject.getString("Price_Str"));
                        structureSubProduct.setTitle(OptionalJsonObject.getString("Title"));
                        structureSubProduct.setCode(OptionalJsonObject.getString("Code"));
                        structureSubProduct.setID(OptionalJsonObject.getInt("ID"));
                        structureSubProduct.setExistingCount(OptionalJsonObject.getInt("ExistingCount"));
                        structureSubProduct.setCanNotify(OptionalJsonObject.getBoolean("CanNotify"));
                        structureSubProduct.setCheck(false);
                        structureSubProduct.setDiscounts(getDiscountArray(jsonArray, i));
                        structureOptionals.add(structureSubProduct);
                    }
                    structureProductDetail.setStructureOptional(structureOptionals);

                    // The posted Runnable captures the fully built detail object, so the listener
                    // only sees the product after every section has parsed.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerProductDetail.OnResponseProductDetail(true, structureProductDetail);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerProductDetail.OnResponseProductDetail(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getProductDetail


    //Area_getComment
    public interface OnResponseComment {
        /**
         * emptyList true with the empty list when CommentsResult has no entries; success false,
         * emptyList false and null on any parse error.
         */
        void OnResponseComment(boolean success, boolean emptyList, ArrayList<StructureComment> structureComments);

    }

    private static OnResponseComment listenerComment;

    /**
     * Requests "Comments/" followed by the endpoint and the id, so "E" and 9 give "Comments/E/9".
     * Unlike the news methods, the response key is fixed as "CommentsResult" whatever the
     * endpoint. Both outcomes are posted through G.handler.
     */
    public static void getComment(String Endpoint, int id, final OnResponseComment listenerComment) {
        YaraghService.listenerComment = listenerComment;
        final ArrayList<StructureComment> structureComments = new ArrayList<>();
        String EndPoint = "Comments/" + Endpoint + "/" + id;
        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + EndPoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {

                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "SearchResult= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("CommentsResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureComment structureComment = new StructureComment();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ArrayList<StructureCommentAnswer> structureCommentAnswers = new ArrayList<>();
                        // Every comment must have an Answers array, even an empty one, and each
                        // answer needs Date and Text. Answers are collected before the comment's
                        // own fields, so a comment missing Name fails after its answers were
                        // parsed, and the whole reply fails with it.
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("Answers");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            StructureCommentAnswer structureCommentAnswer = new StructureCommentAnswer();
                            JSONObject jsonAnswerObject = jsonArray1.getJSONObject(j);
                            structureCommentAnswer.setDate(jsonAnswerObject.getString("Date"));
                            structureCommentAnswer.setText(jsonAnswerObject.getString("Text"));
                            structureCommentAnswers.add(structureCommentAnswer);
                        }
                        structureComment.setDate(jsonObject1.getString("Date"));
                        structureComment.setText(jsonObject1.getString("Text"));
                        structureComment.setName(jsonObject1.getString("Name"));
                        structureComment.setStructureCommentAnswers(structureCommentAnswers);
                        structureComments.add(structureComment);
                    }
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureComments.isEmpty()) {
                                listenerComment.OnResponseComment(true, true, structureComments);
                            } else {
                                listenerComment.OnResponseComment(true, false, structureComments);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerComment.OnResponseComment(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getComment


    //Area_getInvoice
    public interface OnResponseInvoice {
        /**
         * Same three-state contract as the product lists: an empty result is success with
         * emptyList true.
         */
        void OnResponseInvoice(boolean success, boolean emptyList, ArrayList<StructureInvoice> structureInvoices);

    }

    private static OnResponseInvoice listenerInvoice;

    /**
     * Posts queryParams to "Invoices" and reads the "InvoiceResult" array; this key is not the
     * endpoint name plus "Result". PaymentType, SendStatus, Status and Type are stored as raw
     * ints, and SendStatusCode is a separate string read alongside them. Both outcomes are posted
     * through G.handler.
     */
    public static void getInvoice(String queryParams, final OnResponseInvoice listenerInvoice) {
        YaraghService.listenerInvoice = listenerInvoice;
        final ArrayList<StructureInvoice> structureInvoices = new ArrayList<>();


        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "Invoices", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {

                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "InvoiceResult= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("InvoiceResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureInvoice structureInvoice = new StructureInvoice();
                        JSONObject invoiceJSONObject = jsonArray.getJSONObject(i);
                        structureInvoice.setID(invoiceJSONObject.getInt("ID"));
                        structureInvoice.setDate(invoiceJSONObject.getString("Date"));
                        structureInvoice.setPrice(invoiceJSONObject.getString("Price"));
                        structureInvoice.setPaymentType(invoiceJSONObject.getInt("PaymentType"));
                        structureInvoice.setSendStatus(invoiceJSONObject.getInt("SendStatus"));
                        structureInvoice.setStatus(invoiceJSONObject.getInt("Status"));
                        structureInvoice.setType(invoiceJSONObject.getInt("Type"));
                        structureInvoice.setSendStatusCode(invoiceJSONObject.getString("SendStatusCode"));
                        structureInvoices.add(structureInvoice);
                    }
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureInvoices.isEmpty()) {
                                listenerInvoice.OnResponseInvoice(true, true, structureInvoices);
                            } else {
                                listenerInvoice.OnResponseInvoice(true, false, structureInvoices);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerInvoice.OnResponseInvoice(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getInvoice


    //Area_getWallet
    public interface OnResponseWallet {
        /**
         * The wallet object is passed even when emptyList is true, carrying the remainder; only a
         * failure passes null.
         */
        void OnResponseWallet(boolean success, boolean emptyList, StructureWallet structureWallet);

    }

    private static OnResponseWallet listenerWallet;

    /**
     * Posts queryParams to "Wallet" and reads Remainder_Long, Remainder_Str and the "Wallet" array
     * from the reply root. emptyList reflects only the number of transactions, so a wallet with a
     * remainder but no transactions still gives success with emptyList true and a usable
     * remainder.
     */
    public static void getWallet(String queryParams, final OnResponseWallet listenerWallet) {
        YaraghService.listenerWallet = listenerWallet;
        final StructureWallet structureWallet = new StructureWallet();
        final ArrayList<StructureItemWallet> structureItemWallets = new ArrayList<>();

        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "Wallet", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {

                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "Wallet= " + jsonObject);
                    structureWallet.setRemainder_Long(jsonObject.getInt("Remainder_Long"));
                    structureWallet.setRemainder_Str(jsonObject.getString("Remainder_Str"));
                    JSONArray jsonArray = jsonObject.getJSONArray("Wallet");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureItemWallet structureItemWallet = new StructureItemWallet();
                        JSONObject walletJSONObject = jsonArray.getJSONObject(i);
                        structureItemWallet.setInvoiceID(walletJSONObject.getString("InvoiceID"));
                        structureItemWallet.setDate(walletJSONObject.getString("Date"));
                        structureItemWallet.setPrice(walletJSONObject.getString("Price"));
                        structureItemWallet.setDescription(walletJSONObject.getString("Description"));
                        structureItemWallet.setExpirationDate(walletJSONObject.getString("ExpirationDate"));
                        structureItemWallet.setType(walletJSONObject.getInt("Type"));
                        structureItemWallet.setReduction(walletJSONObject.getBoolean("isReduction"));

                        structureItemWallets.add(structureItemWallet);
                    }
                    // The transaction list is attached to the wallet before posting, so the wallet
                    // the listener receives and the list used for the emptiness check share the
                    // same list instance.
                    structureWallet.setStructureWallets(structureItemWallets);

                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureItemWallets.isEmpty()) {
                                listenerWallet.OnResponseWallet(true, true, structureWallet);
                            } else {
                                listenerWallet.OnResponseWallet(true, false, structureWallet);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerWallet.OnResponseWallet(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getWallet


    //Area_getWishList
    public interface OnResponseWishList {
        /**
         * Same three states as OnResponseProductList, carrying the same StructureProductList
         * items.
         */
        void OnResponseWishList(boolean success, boolean emptyList, ArrayList<StructureProductList> structureWishList);
    }

    private static OnResponseWishList listenerWishList;

    /**
     * Posts queryParams to "WishList" and reads "WishListResult" with the product-list field
     * mapping. Each item needs all seven fields, and one bad item fails the list. Both outcomes
     * are posted through G.handler.
     */
    public static void getWishList(String queryParams, final OnResponseWishList listenerWishList) {
        YaraghService.listenerWishList = listenerWishList;
        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();
        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "WishList", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "WishListResult= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("WishListResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureProductList structureProductList = new StructureProductList();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        structureProductList.setID(jsonObject1.getInt("ID"));
                        structureProductList.setImage_Small(jsonObject1.getString("Image_Small"));
                        structureProductList.setTitle(jsonObject1.getString("Title"));
                        structureProductList.setPrice(jsonObject1.getString("Price"));
                        structureProductList.setBadgeID(jsonObject1.getInt("BadgeID"));
                        structureProductList.setHasColor(jsonObject1.getBoolean("hasColor"));
                        structureProductList.setHasSize(jsonObject1.getBoolean("hasSize"));
                        structureProductLists.add(structureProductList);
                    }
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listenerWishList.OnResponseWishList(true, true, structureProductLists);
                            } else {
                                listenerWishList.OnResponseWishList(true, false, structureProductLists);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerWishList.OnResponseWishList(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }

    //Area_getWishList
    public static ArrayList<StructureDiscount> getDiscountArray(JSONArray mjsonArray, int position) {
        ArrayList<StructureDiscount> structureDiscountArray = new ArrayList<>();
        try {
            JSONArray jsonArray = mjsonArray.getJSONObject(position).getJSONArray("Discount");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StructureDiscount structureDiscount = new StructureDiscount();
                structureDiscount.setFrom(jsonObject.getLong("From"));
                structureDiscount.setPrice("" + jsonObject.getString("Price"));
                structureDiscountArray.add(structureDiscount);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return structureDiscountArray;
    }

    //Area_getInvoiceDetail
    public interface OnResponseInvoiceDetail {
        /**
         * success false comes with null. Success true carries the invoice even when its wallet,
         * card, online or order sections were absent.
         */
        void OnResponseInvoiceDetail(boolean success, StructureInvoiceDetail structureInvoiceDetail);
    }

    private static OnResponseInvoiceDetail listenerInvoiceDetail;

    /**
     * Posts queryParams to "InvoiceDetail" and reads from the reply root: postal fields, four
     * price strings, date, description and four int status codes, all required. The FromWallet,
     * Payment_Card, Payment_Online and Orders sections each sit in their own try that catches
     * every Exception, so a missing section only leaves its holder unfilled. Both outcomes are
     * posted through G.handler.
     */
    public static void getInvoiceDetail(String queryParams, final OnResponseInvoiceDetail listenerInvoiceDetail) {
        YaraghService.listenerInvoiceDetail = listenerInvoiceDetail;
        final StructureInvoiceDetail structureInvoiceDetail = new StructureInvoiceDetail();
        final ArrayList<StructureOrderList> structureOrderLists = new ArrayList<>();
        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "InvoiceDetail", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "InvoiceDetailResult= " + jsonObject);
                    structureInvoiceDetail.setPost_1_Tel(jsonObject.getString("Post_1_Tel"));
                    structureInvoiceDetail.setPost_2_Mobile(jsonObject.getString("Post_2_Mobile"));
                    structureInvoiceDetail.setPost_3_Address(jsonObject.getString("Post_3_Address"));
                    structureInvoiceDetail.setPost_4_POBox(jsonObject.getString("Post_4_POBox"));
                    structureInvoiceDetail.setPrice_1_Main(jsonObject.getString("Price_1_Main"));
                    structureInvoiceDetail.setPrice_2_Discount(jsonObject.getString("Price_2_Discount"));
                    structureInvoiceDetail.setPrice_3_Post(jsonObject.getString("Price_3_Post"));
                    structureInvoiceDetail.setPrice_4_Final(jsonObject.getString("Price_4_Final"));
                    structureInvoiceDetail.setDate(jsonObject.getString("Date"));
                    structureInvoiceDetail.setDescription(jsonObject.getString("Description"));
                    structureInvoiceDetail.setSendStatus(jsonObject.getInt("SendStatus"));
                    structureInvoiceDetail.setStatus(jsonObject.getInt("Status"));
                    structureInvoiceDetail.setType(jsonObject.getInt("Type"));
                    structureInvoiceDetail.setPaymentType(jsonObject.getInt("PaymentType"));
                    JSONObject FromWalletObject;
                    JSONObject Payment_ObjectCard;
                    JSONObject Payment_ObjectOnline;
                    // The three payment holders are created before their sections are parsed and
                    // passed to the invoice setters whether or not parsing succeeded, so their
                    // fields may be left as initially constructed.
                    StructureFromWallet structureFromWallet = new StructureFromWallet();
                    StructurePaymentCard structurePaymentCard = new StructurePaymentCard();
                    StructurePaymentOnline structurePaymentOnline = new StructurePaymentOnline();

                    // Each setter runs as soon as its value is read, so a FromWallet object
                    // missing only Wallet_Str keeps the two longs and Card_Str already set; fields
                    // after the failing key stay unset.
                    try {
                        FromWalletObject = jsonObject.getJSONObject("FromWallet");
                        structureFromWallet.setCard_Long(FromWalletObject.getLong("Card_Long"));
                        structureFromWallet.setWallet_Long(FromWalletObject.getLong("Wallet_Long"));
                        structureFromWallet.setCard_Str(FromWalletObject.getString("Card_Str"));
                        structureFromWallet.setWallet_Str(FromWalletObject.getString("Wallet_Str"));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Payment_Card follows the same partial-fill rule. Fields are set in the order
                    // BankName, CardNo, Date, Description, PayedTo, TrackingCode, and reading
                    // stops at the first missing one.
                    try {
                        Payment_ObjectCard = jsonObject.getJSONObject("Payment_Card");
                        structurePaymentCard.setBankName(Payment_ObjectCard.getString("BankName"));
                        structurePaymentCard.setCardNo(Payment_ObjectCard.getString("CardNo"));
                        structurePaymentCard.setDate(Payment_ObjectCard.getString("Date"));
                        structurePaymentCard.setDescription(Payment_ObjectCard.getString("Description"));
                        structurePaymentCard.setPayedTo(Payment_ObjectCard.getString("PayedTo"));
                        structurePaymentCard.setTrackingCode(Payment_ObjectCard.getString("TrackingCode"));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Payment_Online contributes only its Transaction string. A reply without this
                    // object leaves the holder empty, and the invoice still succeeds.
                    try {
                        Payment_ObjectOnline = jsonObject.getJSONObject("Payment_Online");
                        structurePaymentOnline.setTransaction(Payment_ObjectOnline.getString("Transaction"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray ordersJsonArray;

                    // A failure on any order stops the loop and skips setStructureOrderLists, so
                    // orders parsed before the bad one are not attached. The invoice then keeps
                    // whatever order list it had on creation. Code is read as an int here, while
                    // sub-product codes in product detail are strings.
                    try {
                        ordersJsonArray = jsonObject.getJSONArray("Orders");
                        for (int i = 0; i < ordersJsonArray.length(); i++) {
                            StructureOrderList structureOrderList = new StructureOrderList();
                            JSONObject ordersJSONObject = ordersJsonArray.getJSONObject(i);
                            structureOrderList.setID(ordersJSONObject.getInt("ID"));
                            structureOrderList.setCode(ordersJSONObject.getInt("Code"));
                            structureOrderList.setBadgeID(ordersJSONObject.getInt("BadgeID"));
                            structureOrderList.setProductID(ordersJSONObject.getInt("ProductID"));
                            structureOrderList.setCount(ordersJSONObject.getInt("Count"));
                            structureOrderList.setMaxQty(ordersJSONObject.getInt("MaxQty"));
                            structureOrderList.setImage(ordersJSONObject.getString("Image"));
                            structureOrderList.setInfo(ordersJSONObject.getString("Info"));
                            structureOrderList.setPrice_Sum(ordersJSONObject.getString("Price_Sum"));
                            structureOrderList.setPrice_Unit(ordersJSONObject.getString("Price_Unit"));
                            structureOrderList.setTitle(ordersJSONObject.getString("Title"));
                            structureOrderLists.add(structureOrderList);
                        }
                        structureInvoiceDetail.setStructureOrderLists(structureOrderLists);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    structureInvoiceDetail.setStructureFromWallet(structureFromWallet);
                    structureInvoiceDetail.setStructurePaymentCard(structurePaymentCard);
                    structureInvoiceDetail.setStructurePaymentOnline(structurePaymentOnline);

                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerInvoiceDetail.OnResponseInvoiceDetail(true, structureInvoiceDetail);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerInvoiceDetail.OnResponseInvoiceDetail(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getInvoiceDetail


    //Area_getProductListsFilterResult
    public static void getProductListsFilterResult(String queryParams, final OnResponseProductList listenerProductLists) {
        // Posts queryParams to "ProductFilter" and, unlike the other list readers, looks up the
        // array under "ProductFilter" with no "Result" suffix. Parsing and callback rules match
        // getProductLists, with both outcomes posted through G.handler.
        YaraghService.listenerProductLists = listenerProductLists;
        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();

        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "ProductFilter", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "SearchResult= " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("ProductFilter");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureProductList structureProductList = new StructureProductList();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        structureProductList.setID(jsonObject1.getInt("ID"));
                        structureProductList.setImage_Small(jsonObject1.getString("Image_Small"));
                        structureProductList.setTitle(jsonObject1.getString("Title"));
                        structureProductList.setPrice(jsonObject1.getString("Price"));
                        structureProductList.setBadgeID(jsonObject1.getInt("BadgeID"));
                        structureProductList.setHasColor(jsonObject1.getBoolean("hasColor"));
                        structureProductList.setHasSize(jsonObject1.getBoolean("hasSize"));
                        structureProductLists.add(structureProductList);
                    }
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listenerProductLists.OnResponseProductList(true, true, structureProductLists);
                            } else {
                                listenerProductLists.OnResponseProductList(true, false, structureProductLists);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerProductLists.OnResponseProductList(false, false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }


    //Area_getProductListsFilterResult

    //Area_getBasketProductList
    public interface OnResponseBasketProductList {
        /**
         * success false comes with null. On success the basket holds the totals and the order
         * list, which may be empty.
         */
        void OnResponseBasketProductList(boolean success, StructureBasketProductList structureBasketProductList);

    }

    private static OnResponseBasketProductList listenerBasketProductList;

    /**
     * Posts queryParams to "Basket_Step_1" and reads the invoice id, six Sum_ strings and an
     * Orders array from the reply root. Unlike getInvoiceDetail, Orders is required here and
     * parsed without an inner catch, so any malformed order fails the whole basket. No emptiness
     * check is made, so an empty Orders array is still success. Both outcomes are posted through
     * G.handler.
     */
    public static void getBasketProductList(String queryParams, final OnResponseBasketProductList listenerBasketProductList) {
        YaraghService.listenerBasketProductList = listenerBasketProductList;
        final ArrayList<StructureOrderList> structureOrderLists = new ArrayList<>();
        final StructureBasketProductList structureBasketProductList = new StructureBasketProductList();

        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "Basket_Step_1", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "SearchResult= " + jsonObject);
                    // The six sums are kept as server-formatted strings, and no arithmetic is done
                    // on them here, so displayed totals come from the server unchanged.
                    structureBasketProductList.setInvoiceID(jsonObject.getInt("InvoiceID"));
                    structureBasketProductList.setSum_1_Products(jsonObject.getString("Sum_1_Products"));
                    structureBasketProductList.setSum_2_Discount(jsonObject.getString("Sum_2_Discount"));
                    structureBasketProductList.setSum_3_AfterDiscount(jsonObject.getString("Sum_3_AfterDiscount"));
                    structureBasketProductList.setSum_4_Weight(jsonObject.getString("Sum_4_Weight"));
                    structureBasketProductList.setSum_5_Post(jsonObject.getString("Sum_5_Post"));
                    structureBasketProductList.setSum_6_Payment(jsonObject.getString("Sum_6_Payment"));
                    JSONArray OrdersjsonArray = jsonObject.getJSONArray("Orders");

                    for (int i = 0; i < OrdersjsonArray.length(); i++) {
                        StructureOrderList structureOrderList = new StructureOrderList();
                        JSONObject OrdersjsonObject = OrdersjsonArray.getJSONObject(i);
                        structureOrderList.setID(OrdersjsonObject.getInt("ID"));
                        structureOrderList.setCode(OrdersjsonObject.getInt("Code"));
                        structureOrderList.setBadgeID(OrdersjsonObject.getInt("BadgeID"));
                        structureOrderList.setProductID(OrdersjsonObject.getInt("ProductID"));
                        structureOrderList.setCount(OrdersjsonObject.getInt("Count"));
                        structureOrderList.setMaxQty(OrdersjsonObject.getInt("MaxQty"));
                        structureOrderList.setImage(OrdersjsonObject.getString("Image"));
                        structureOrderList.setInfo(OrdersjsonObject.getString("Info"));
                        structureOrderList.setPrice_Sum(OrdersjsonObject.getString("Price_Sum"));
                        structureOrderList.setPrice_Unit(OrdersjsonObject.getString("Price_Unit"));
                        structureOrderList.setTitle(OrdersjsonObject.getString("Title"));


                        structureOrderLists.add(structureOrderList);
                    }
                    structureBasketProductList.setStructureOrderLists(structureOrderLists);
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerBasketProductList.OnResponseBasketProductList(true, structureBasketProductList);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerBasketProductList.OnResponseBasketProductList(false, null);

                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getBasketProductList


    //Area_getBasketViewPost
    public interface OnResponseBasketViewPost {
        /**
         * success false comes with null.
         */
        void OnResponseBasketViewPost(boolean success, StructureBasketViewPost structureBasketViewPost);

    }

    private static OnResponseBasketViewPost listenerBasketViewPost;

    /**
     * Posts queryParams to "Basket_Step_2" and reads from the reply root: the invoice id, the four
     * Post_ fields, an isValid flag and a PostTypes array. Each post type needs ID, Description,
     * Price_Str, Price_Long, Image, Title and isSelected, and one bad entry fails the step.
     * isValid is only stored; this method reports success whether it is true or false, so callers
     * must check it themselves.
     */
    public static void getBasketViewPost(String queryParams, final OnResponseBasketViewPost listenerBasketViewPost) {
        YaraghService.listenerBasketViewPost = listenerBasketViewPost;
        final ArrayList<StructurePostType> structurePostTypes = new ArrayList<>();
        final StructureBasketViewPost structureBasketViewPost = new StructureBasketViewPost();

        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "Basket_Step_2", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "Basket_Step_2= " + jsonObject);

                    structureBasketViewPost.setInvoiceID(jsonObject.getInt("InvoiceID"));
                    structureBasketViewPost.setPost_Address(jsonObject.getString("Post_Address"));
                    structureBasketViewPost.setPost_Mobile(jsonObject.getString("Post_Mobile"));
                    structureBasketViewPost.setPost_Tel(jsonObject.getString("Post_Tel"));
                    structureBasketViewPost.setPost_POBox(jsonObject.getString("Post_POBox"));
                    structureBasketViewPost.setValid(jsonObject.getBoolean("isValid"));

                    JSONArray PostTypeJsonArray = jsonObject.getJSONArray("PostTypes");

                    for (int i = 0; i < PostTypeJsonArray.length(); i++) {
                        StructurePostType structurePostType = new StructurePostType();
                        JSONObject PostTypeJsonObject = PostTypeJsonArray.getJSONObject(i);
                        structurePostType.setID(PostTypeJsonObject.getInt("ID"));
                        structurePostType.setDescription(PostTypeJsonObject.getString("Description"));
                        structurePostType.setPrice_Str(PostTypeJsonObject.getString("Price_Str"));
                        structurePostType.setPrice_Long(PostTypeJsonObject.getLong("Price_Long"));
                        structurePostType.setImage(PostTypeJsonObject.getString("Image"));
                        structurePostType.setTitle(PostTypeJsonObject.getString("Title"));
                        // isSelected is copied per entry without counting how many are true, so
                        // the list may mark zero or several types selected, exactly as the server
                        // sent.
                        structurePostType.setSelected(PostTypeJsonObject.getBoolean("isSelected"));


                        structurePostTypes.add(structurePostType);
                    }
                    structureBasketViewPost.setStructurePostTypes(structurePostTypes);
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerBasketViewPost.OnResponseBasketViewPost(true, structureBasketViewPost);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerBasketViewPost.OnResponseBasketViewPost(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getBasketViewPost


    //Area_getBasketInvoice
    public interface OnResponseBasketInvoice {
        /**
         * success false comes with null.
         */
        void OnResponseBasketInvoice(boolean success, StructureBasketInvoice structurerBasketInvoice);

    }

    private static OnResponseBasketInvoice listenerBasketInvoice;

    /**
     * Posts queryParams to "Basket_Step_3" and reads a flat object: the invoice id plus the final
     * price and wallet amount, each as a display string and as a long. A missing or non-numeric
     * long fails the step even when the strings are present. Both outcomes are posted through
     * G.handler.
     */
    public static void getBasketInvoice(String queryParams, final OnResponseBasketInvoice listenerBasketInvoice) {
        YaraghService.listenerBasketInvoice = listenerBasketInvoice;
        final StructureBasketInvoice structurerBasketInvoice = new StructureBasketInvoice();

        WebRequestCore webRequestCore = new WebRequestCore(G.POST, "" + "Basket_Step_3", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    Log.i("LOG", "Basket_Step_3= " + jsonObject);
                    structurerBasketInvoice.setInvoiceID(jsonObject.getInt("InvoiceID"));
                    structurerBasketInvoice.setFinalPrice_Str(jsonObject.getString("FinalPrice_Str"));
                    structurerBasketInvoice.setWallet_Str(jsonObject.getString("Wallet_Str"));
                    structurerBasketInvoice.setFinalPrice_Long(jsonObject.getLong("FinalPrice_Long"));
                    structurerBasketInvoice.setWallet_Long(jsonObject.getLong("Wallet_Long"));
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerBasketInvoice.OnResponseBasketInvoice(true, structurerBasketInvoice);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerBasketInvoice.OnResponseBasketInvoice(false, null);
                        }
                    });
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_getBasketInvoice


    //Area_OnResponsePriceChart
    public interface OnResponsePriceChart {
        /**
         * Like the slider contract, an empty PriceChartResult gives success false with null, the
         * same as a parse failure.
         */
        void OnResponsePriceChart(boolean success, ArrayList<StructurePriceChart> priceChartArray);

    }

    private static OnResponsePriceChart listenerPriceChart;

    /**
     * Sends a GET for "PriceChart/" plus the product id, for example "PriceChart/42". It maps each
     * entry's X and Y to strings without conversion, so numeric axis values must be parsed by the
     * chart code. Both outcomes are delivered inline from onResponse.
     */
    public static void getPriceChart(int productID, final OnResponsePriceChart listenerPriceChart) {
        final ArrayList<StructurePriceChart> structurePriceCharts = new ArrayList<>();
        YaraghService.listenerPriceChart = listenerPriceChart;
        String endPoint = "PriceChart/" + productID;

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + endPoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    JSONArray jsonArray = jsonObject.getJSONArray("PriceChartResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructurePriceChart structurePriceChart = new StructurePriceChart();
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        structurePriceChart.setxValue(childObject.getString("X"));
                        structurePriceChart.setyValue(childObject.getString("Y"));
                        structurePriceCharts.add(structurePriceChart);


                    }
                    if (structurePriceCharts.isEmpty()) {
                        listenerPriceChart.OnResponsePriceChart(false, null);
                    } else {
                        listenerPriceChart.OnResponsePriceChart(true, structurePriceCharts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listenerPriceChart.OnResponsePriceChart(false, null);
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponsePriceChart


    //Area_OnResponseGallery
    public interface OnResponseGallery {
        /**
         * The list is non-null only when success is true and emptyList is false. An empty gallery
         * gives true, true and null, and a failure gives false, false and null.
         */
        void OnResponseGallery(boolean success, boolean emptyList, ArrayList<StructureGallery> structureGalleryArray);

    }

    private static OnResponseGallery listenerGallery;

    /**
     * Requests "ProductGallery/{subProductId}" and reads "ProductGalleryResult". The listener is
     * called directly from onResponse, with emptyList true when the gallery has no images.
     */
    public static void getSubProductGallery(int subProductId, final OnResponseGallery listener) {
        final ArrayList<StructureGallery> structureGalleries = new ArrayList<>();
        listenerGallery = listener;

        // subProductId 31 requests "ProductGallery/31". Each entry needs Image_Big and
        // Image_Small, and one bad entry fails the whole gallery rather than being skipped.
        String endpoint = "ProductGallery/" + subProductId;

        WebRequestCore webRequestCore = new WebRequestCore(G.GET, "" + endpoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String answer) {
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    JSONArray jsonArray = jsonObject.getJSONArray("ProductGalleryResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StructureGallery structureGallery = new StructureGallery();
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        structureGallery.setImage_Big(childObject.getString("Image_Big"));
                        structureGallery.setImage_Small(childObject.getString("Image_Small"));
                        structureGalleries.add(structureGallery);
                    }
                    if (structureGalleries.isEmpty()) {
                        listener.OnResponseGallery(true, true, null);
                    } else {
                        Log.i("gallery_size", "" + structureGalleries.size());
                        listener.OnResponseGallery(true, false, structureGalleries);
                    }
                } catch (JSONException e) {
                    listener.OnResponseGallery(false, false, null);
                    e.printStackTrace();
                }
            }
        });
        webRequestCore.RequestToServer();
    }
    //Area_OnResponseGallery
}
