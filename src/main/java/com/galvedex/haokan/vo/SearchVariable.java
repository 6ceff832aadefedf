/*
 * Response variables for a search: convertToSearch runs the response through
 * BaseVo.convertJsonToBaseVO, and its converter has Gson map the JSON key data onto one
 * SearchResult; if parsing throws, an empty SearchVariable is stored instead.
 */
package com.galvedex.haokan.vo;

import android.content.Context;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SearchVariable extends BaseVariable {
    private static final long serialVersionUID = 1L;

    public SearchResult getResult() {
        return result;
    }

    public void setResult(SearchResult result) {
        this.result = result;
    }

    /**
     * Has no default value, so getResult() returns null until a response with data is parsed or
     * setResult is called.
     */
    @SerializedName("data")
    private SearchResult result;

    public static BaseVo<BaseVariable> convertToSearch(Context context, JSONObject response, BaseVo<BaseVariable> searchList) {
        return BaseVo.convertJsonToBaseVO(context, response, searchList, new JsonToVariables<BaseVariable>() {

            @Override
            public BaseVariable convert(BaseVariable obj, JSONObject variablesJson) {
                SearchVariable result;
                Gson g = new Gson();
                result = g.fromJson(variablesJson.toString(), SearchVariable.class);
                return result;
            }

            @Override
            public BaseVariable getVariableInstance() {
                return new SearchVariable();
            }

        });
    }
}
