/*
 * Declares the app's HTTP endpoints for Retrofit. Each is a POST whose path starts with a slash,
 * so it resolves from the host root of the base URL. Calls return RxJava Observables, so nothing
 * is sent until someone subscribes. Every response except getCustomerMessage's is wrapped in
 * ResponseBean<T>, with the payload type chosen per method. @Query parameters travel in the URL
 * even though the method is POST. The @FormUrlEncoded methods put their @Field and @FieldMap
 * values in the body, and imageUpload sends multipart parts.
 */
package com.product.changephone.net;

import com.product.changephone.bean.AboutUsBean;
import com.product.changephone.bean.AddressBean;
import com.product.changephone.bean.ApprarisePhoneNameBean;
import com.product.changephone.bean.AppriseItemParams;
import com.product.changephone.bean.ApprisePhoneListBean;
import com.product.changephone.bean.BrandBean;
import com.product.changephone.bean.CollectBean;
import com.product.changephone.bean.CollectSuccessBean;
import com.product.changephone.bean.CommitChangPhoneOrder;
import com.product.changephone.bean.CustomerMessageBean;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.HomeChangePhoneBean;
import com.product.changephone.bean.HomeImgTips;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.bean.HomeRedPackageTipsBean;
import com.product.changephone.bean.MessageBean;
import com.product.changephone.bean.MoreChangeBean;
import com.product.changephone.bean.MoreShopBean;
import com.product.changephone.bean.OrderBean;
import com.product.changephone.bean.OrderDetailBean;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.bean.ProductBean;
import com.product.changephone.bean.ProtectBean;
import com.product.changephone.bean.QiandaoListBean;
import com.product.changephone.bean.RedPackageUseBean;
import com.product.changephone.bean.RedRules;
import com.product.changephone.bean.ResponseBean;
import com.product.changephone.bean.SendOldPhoneAddressBean;
import com.product.changephone.bean.ServerPhoneBean;
import com.product.changephone.bean.ShareBean;
import com.product.changephone.bean.SplashBean;
import com.product.changephone.bean.SuggestBean;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.bean.VersionBean;
import com.product.changephone.bean.WebInfoBean;
import com.product.changephone.bean.WxPayBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    @POST("/web/recyclephone/list")
    Observable<ResponseBean<ApprarisePhoneNameBean>> getPhoneList(@Query("brandId") String brandId);

    @POST("/web/recyclephone/list")
    Observable<ResponseBean<ApprarisePhoneNameBean>> getPhoneListWithModel(@Query("model") String model);

    /**
     * Returns the parameter items for one recycle phone as a list placed directly inside the
     * envelope.
     */
    @POST("/web/recyclephone/get")
    Observable<ResponseBean<List<AppriseItemParams>>> recyclephoneParams(@Query("id") String id);

    /**
     * displayPlatform is a primitive int, so it is always sent; useMobile is left out of the URL
     * when null.
     */
    @POST("/web/product/list")
    Observable<ResponseBean<HomeItemBean>> getHomeItem(@Query("displayPlatform") int displayPlatform,
                                                       @Query("useMobile") String useMobile);

    @POST("/web/product/remarks")
    Observable<ResponseBean<SuggestBean>> getSuggestList(@Query("id") String id, @Query("picture") int picture);

    /**
     * files is a single query value, so however many file references are sent, they must already
     * be combined into that one string.
     */
    @POST("/web/orderremark/add")
    Observable<ResponseBean<String>> orderremark(@Query("productId") String productId,
                                                 @Query("orderId") String orderId,
                                                 @Query("content") String content,
                                                 @Query("files") String files);

    //更多商品
    @POST("/web/product/more")
    Observable<ResponseBean<List<ProductBean>>> getHomeMoreItem(@Query("id") String id);

    /**
     * Yields the PhoneDetailBean whose parameter list ShopCanShuFragment displays.
     */
    @POST("/web/product/get")
    Observable<ResponseBean<PhoneDetailBean>> getPhoneDetail(@Query("id") String id,
                                                             @Query("useMobile") String useMobile);

    /**
     * The token goes in explicitly as a query value here. The same holds for feedBack, updateTime,
     * userQianDaoList, receiveNewUserRedpackage and the address calls; no other method takes a
     * token parameter.
     */
    @POST("/web/systemconf/new/red/envelope")
    Observable<ResponseBean<HomeRedPackageTipsBean>> getHomeRedPackageDialog(@Query("token") String token);

    @POST("/banner/floating/window")
    Observable<ResponseBean<HomeImgTips>> getHomeRedTipsImg();

    //获取订单数量提示
    @POST("/web/orderinfo/num")
    Observable<ResponseBean<ArrayList<Integer>>> getOrderNumTips();

    @POST("/user/ali/qian")
    Observable<ResponseBean<String>> getAliLoginInfo();

    @POST("/banner/us/list")
    Observable<ResponseBean<List<HomeItemBean.BannersBean>>> getMineBanner();

    @POST("/banner/understanding/process")
    Observable<ResponseBean<HomeItemBean.BannersBean>> getProcess();

    @POST("/banner/list")
    Observable<ResponseBean<List<HomeItemBean.BannersBean>>> getRedBanner();

    @POST("/web/systemconf/rules")
    Observable<ResponseBean<RedRules>> redRules();

    @POST("/web/agreement/get")
    Observable<ResponseBean<WebInfoBean>> getWebInfo(@Query("id") String id);

    @POST("/web/systemconf/recycle/address")
    Observable<ResponseBean<SendOldPhoneAddressBean>> getSendOlderPhoneAddress();

    @POST("/web/systemconf/customer/service")
    Observable<ResponseBean<ServerPhoneBean>> getServerPhone();

    @POST("/web/systemconf/about/us")
    Observable<ResponseBean<AboutUsBean>> aboutUs();

    @POST("/web/systemconf/rul")
    Observable<ResponseBean<List<ProtectBean>>> getChangeProtectInfo();

    @POST("/web/collections/add")
    Observable<ResponseBean<CollectSuccessBean>> addCollect(@Query("productId") String productId);

    /**
     * Unlike every other call, the body is decoded straight into CustomerMessageBean without the
     * ResponseBean envelope. The phoneId argument is sent under the name id.
     */
    @POST("/web/appmessage/get")
    Observable<CustomerMessageBean> getCustomerMessage(@Query("id") String phoneId);

    /**
     * The morePhone argument is sent under the query name more.
     */
    @POST("/web/product/new")
    Observable<ResponseBean<List<HomeChangePhoneBean>>> getHomeChangPhoneItem(@Query("id") String id
            , @Query("more") String morePhone);

    @POST("/user/sendSMS")
    Observable<ResponseBean<String>> sendSMS(@Query("mobile") String mobile, @Query("templateCode") int templateCode);

    /**
     * Form-encoded, so the credentials travel in the request body rather than the URL. The mobile
     * argument is sent as the nickname field.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<ResponseBean<UserLoginBean>> loginWithPWd(@Field("nickname") String mobile, @Field("password") String pwd
            , @Field("model") String model, @Field("imei") String imei, @Field("os") String os
            , @Field("location") String location);

    /**
     * Code login sends everything, including the SMS code, as query values in the URL.
     */
    @POST("/user/mobile/login")
    Observable<ResponseBean<UserLoginBean>> loginWithCode(@Query("mobile") String mobile, @Query("sms") String sms
            , @Query("model") String model, @Query("imei") String imei, @Query("type") String type
            , @Query("os") String os, @Query("location") String location);

    /**
     * Shares its path with getMessageDetail. That method sends only an id instead of page and
     * pageSize, and decodes a single InformationsBean rather than a MessageBean page.
     */
    @POST("/web/information/list")
    Observable<ResponseBean<MessageBean>> getMessageList(@Query("page") int page, @Query("pageSize") int pageSize);

    @POST("/web/information/list")
    Observable<ResponseBean<MessageBean.InformationsBean>> getMessageDetail(@Query("id") String id);

    @POST("/web/information/point")
    Observable<ResponseBean<Integer>> point();

    @POST("/web/userinfo/get")
    Observable<ResponseBean<UserLoginBean.UserInfoBean>> getUserInfo();

    @POST("/web/feedback/add")
    Observable<ResponseBean<String>> feedBack(@Query("token") String token,
                                              @Query("content") String content,
                                              @Query("img") String img);

    @POST("/web/userinfo/bind")
    Observable<ResponseBean<UserLoginBean>> bindPhone(@Query("mobile") String mobile, @Query("sms") String sms);


    /**
     * The brower argument is sent as browse, next to the token.
     */
    @POST("/web/userinfo/browse")
    Observable<ResponseBean<String>> updateTime(@Query("browse") String brower, @Query("token") String token);

    @Multipart
    @POST("/upload/simple")
    Observable<ResponseBean<String>> imageUpload(@Part("description") RequestBody description,
                                                 @Part MultipartBody.Part file);


    @FormUrlEncoded
    @POST("/web/userinfo/set")
    Observable<ResponseBean<String>> setUserInfo(@FieldMap Map<String, String> options);

    @POST("/web/collections/list")
    Observable<ResponseBean<CollectBean>> getCollectionsList(@Query("page") int page, @Query("pageSize") int pageSize);


    @POST("/web/collections/del")
    Observable<ResponseBean<String>> removeCollect(@Query("id") String id);

    /**
     * buyType is a boxed Integer, so passing null leaves it out of the URL entirely.
     */
    @POST("/web/brand/list")
    Observable<ResponseBean<BrandBean>> getBrandList(@Query("buyType") Integer type);

    /**
     * Paired with getMoreChangeProduct, which uses the same path and identical parameters. The two
     * differ only in the bean the response is decoded into, so the caller must pick the method
     * that matches the buyType it sends.
     */
    @POST("/web/product/lists")//买
    Observable<ResponseBean<MoreShopBean>> getMoreShopList(@Query("page") int page,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("buyType") int buyType,
                                                           @Query("brandId") String brandId);

    @POST("/web/product/lists")//换
    Observable<ResponseBean<MoreChangeBean>> getMoreChangeProduct(@Query("page") int page
            , @Query("pageSize") int pageSize
            , @Query("buyType") int buyType
            , @Query("brandId") String brandId);

    /**
     * os is a plain int code sent as-is.
     */
    @POST("/web/systemconf/version")
    Observable<ResponseBean<VersionBean>> versionInfo(@Query("os") int os);

    @POST("/banner/advertisement")
    Observable<ResponseBean<SplashBean>> getSplashInfo();

    /**
     * The phoneId argument is sent under the query name id.
     */
    @POST("/web/product/shopping")
    Observable<ResponseBean<List<ProductBean>>> getShopProductItem(@Query("id") String phoneId);

    /**
     * Paged like getMessageList and getCollectionsList: page and pageSize are primitive ints and
     * always sent, and the token also goes as a query value.
     */
    @POST("/web/checkindetails/list")
    Observable<ResponseBean<QiandaoListBean>> userQianDaoList(@Query("token") String token, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("/web/checkindetails/add")
    Observable<ResponseBean<String>> userQianDao();

    @POST("/user/ali/login")
    Observable<ResponseBean<UserLoginBean>> loginWithAli(@Query("code") String code, @Query("model") String model
            , @Query("imei") String imei, @Query("type") String type, @Query("os") String os);

    @POST("/web/orderinfo/get")
    Observable<ResponseBean<OrderDetailBean>> getOrderDetail(@Query("id") String id);

    @POST("/web/systemconf/add")
    Observable<ResponseBean<String>> receiveNewUserRedpackage(@Query("token") String token, @Query("text") String text);

    @POST("/web/evaluatephone/list")
    Observable<ResponseBean<ApprisePhoneListBean>> evaluatePhoneList(@Query("useMobile") String useMobile);

    /**
     * display is a primitive int and always sent; useTime and retrieveSubsidiaryId are dropped
     * when null.
     */
    @POST("/web/evaluatephone/add")
    Observable<ResponseBean<EvaluatePhonesBean>> submitAppriseInfo(@Query("useTime") String useTime,
                                                                   @Query("retrieveSubsidiaryId") String retrieveSubsidiaryId,
                                                                   @Query("display") int display);


    /**
     * wxPay and aliPay post a form map to the same path. Only the declared result differs, a
     * WxPayBean here and a plain String there, so the map must lead to the response shape the
     * chosen method expects. Object values are turned into field strings by their toString.
     */
    @FormUrlEncoded
    @POST("/web/pay/type")
    Observable<ResponseBean<WxPayBean>> wxPay(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("/web/pay/type")
    Observable<ResponseBean<String>> aliPay(@FieldMap Map<String, Object> options);

    /**
     * The form body is built from the caller's map, and the reply is decoded into
     * CommitChangPhoneOrder.
     */
    @FormUrlEncoded
    @POST("/web/orderinfo/shopping/add")
    Observable<ResponseBean<CommitChangPhoneOrder>> addOrder(@FieldMap Map<String, Object> options);

    @POST("/web/redpacketdetails/list")
    Observable<ResponseBean<RedPackageUseBean>> redPackageUseList(@Query("page") int page, @Query("pageSize") int pageSize);

    @POST("/web/systemconf/share")
    Observable<ResponseBean<ShareBean>> shareInfo();

    /**
     * The order-list filter is a map of integer values, each sent as its own form field.
     */
    @FormUrlEncoded
    @POST("/web/orderinfo/list")
    Observable<ResponseBean<List<OrderBean>>> getOrderList(@FieldMap Map<String, Integer> options);

    @FormUrlEncoded
    @POST("/web/orderinfo/update")
    Observable<ResponseBean<String>> updateOrderInfo(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("/web/orderinfo/submit")
    Observable<ResponseBean<String>> submitChangePhoneOrder(@FieldMap Map<String, Object> options);

    //-----------收货地址相关------------
    @POST("/web/addressmanagement/get")
    Observable<ResponseBean<AddressBean>> getAddress(@Query("token") String token);

    /**
     * All seven values travel as query values in the URL. updateAddress sends the same set plus
     * the id of the entry to change.
     */
    @POST("/web/addressmanagement/add")
    Observable<ResponseBean<String>> addAddress(@Query("token") String token,
                                                @Query("receiverName") String receiverName,
                                                @Query("receiverPhone") String receiverPhone,
                                                @Query("receiverProvince") String receiverProvince,
                                                @Query("receiverCity") String receiverCity,
                                                @Query("receiverArea") String receiverArea,
                                                @Query("receiverAddress") String receiverAddress);


    @POST("/web/addressmanagement/update")
    Observable<ResponseBean<String>> updateAddress(@Query("token") String token,
                                                   @Query("id") String id,
                                                   @Query("receiverName") String receiverName,
                                                   @Query("receiverPhone") String receiverPhone,
                                                   @Query("receiverProvince") String receiverProvince,
                                                   @Query("receiverCity") String receiverCity,
                                                   @Query("receiverArea") String receiverArea,
                                                   @Query("receiverAddress") String receiverAddress);
}
