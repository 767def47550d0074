/*
 * Retrofit interface that posts a single multipart file part to General/UploadFile and expects a
 * string reply.
 */
package com.zenlerex.documenttranslator.translator;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {
    @Multipart
    @POST("General/UploadFile")
    Call<String> uploadFile(@Part MultipartBody.Part file);
}
