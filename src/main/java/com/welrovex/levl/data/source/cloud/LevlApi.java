/*
 * Declares the cloud service calls as a Retrofit interface: each method posts its argument as the
 * request body to a path relative to the client's base URL and returns a Call that the caller must
 * run with enqueue or execute. Member calls cover login lookup, creation, update, password reset
 * and listing, while levl readings and body readings each have add, get and delete calls.
 */
package com.welrovex.levl.data.source.cloud;

import com.welrovex.levl.data.source.cloud.model.AddBodyReadingRequestModel;
import com.welrovex.levl.data.source.cloud.model.AddBodyReadingResponseModel;
import com.welrovex.levl.data.source.cloud.model.AddRecordRequestModel;
import com.welrovex.levl.data.source.cloud.model.AddRecordResponseModel;
import com.welrovex.levl.data.source.cloud.model.CreateAccountRequestModel;
import com.welrovex.levl.data.source.cloud.model.DeleteBodyReadingsRequestModel;
import com.welrovex.levl.data.source.cloud.model.DeleteReadingsRequestModel;
import com.welrovex.levl.data.source.cloud.model.GetBodyReadingRequestModel;
import com.welrovex.levl.data.source.cloud.model.GetBodyReadingsResponseModel;
import com.welrovex.levl.data.source.cloud.model.GetMemberListResponse;
import com.welrovex.levl.data.source.cloud.model.GetRecordsRequestModel;
import com.welrovex.levl.data.source.cloud.model.GetRecordsResponseModel;
import com.welrovex.levl.data.source.cloud.model.LoginRequestModel;
import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;
import com.welrovex.levl.data.source.cloud.model.ResetPasswordRequestObject;
import com.welrovex.levl.data.source.cloud.model.UpdateMemberRequestModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LevlApi {

    /**
     * Used by CloudDataSource for login; the response is parsed into LoginResponseModel, whose
     * status field decides success.
     */
    @POST("get_member")
    Call<LoginResponseModel> signIn(@Body LoginRequestModel signInObject);

    /**
     * Returning Call<Object> leaves the response body untyped, as for the other calls declared
     * this way.
     */
    @POST("create_member")
    Call<Object> addMember(@Body CreateAccountRequestModel createAccountRequestModel);

    @POST("update_member")
    Call<Object> updateMember(@Body UpdateMemberRequestModel updateMemberRequestModel);

    @POST("reset_password_request")
    Call<Object> resetPassword(@Body ResetPasswordRequestObject resetPasswordRequestObject);

    /**
     * Reuses LoginRequestModel as its body, the same type sent to get_member.
     */
    @POST("get_member_list")
    Call<GetMemberListResponse> getMembers(@Body LoginRequestModel getMembersRequestModel);

    @POST("add_reading_levl")
    Call<AddRecordResponseModel> addLevlReadings(@Body AddRecordRequestModel addRecordRequestModel);

    @POST("get_reading_levl")
    Call<GetRecordsResponseModel> getRecords(@Body GetRecordsRequestModel getRecordsRequestModel);

    @POST("delete_reading_levl")
    Call<Object> deleteLevlReadings(@Body DeleteReadingsRequestModel deleteReadingsRequestModel);

    @POST("add_reading_body")
    Call<AddBodyReadingResponseModel> addBodyReading(@Body AddBodyReadingRequestModel addBodyReadingRequestModel);

    @POST("get_reading_body")
    Call<GetBodyReadingsResponseModel> getBodyReadings(@Body GetBodyReadingRequestModel getBodyReadingRequestModel);

    @POST("delete_reading_body")
    Call<Object> deleteBodyReadings(@Body DeleteBodyReadingsRequestModel deleteBodyReadingRequestModel);
}
