/*
 * Response variables for an article list: convertToArticleList passes the JSON response through
 * BaseVo.convertJsonToBaseVO with a converter that lets Gson map the JSON key data onto the
 * article list.
 */
package com.galvedex.haokan.vo;

import android.content.Context;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so getList() is not null before parsing, though setList can store
     * null.
     */
    private List<Article> data = new ArrayList<Article>();

    public List<Article> getList() {
        return data;
    }

    public void setList(List<Article> list) {
        this.data = list;
    }

    public static BaseVo<BaseVariable> convertToArticleList(Context context, JSONObject response, BaseVo<BaseVariable> articleList) {
        return BaseVo.convertJsonToBaseVO(context, response, articleList, new JsonToVariables<BaseVariable>() {

            @Override
            public BaseVariable convert(BaseVariable obj, JSONObject variablesJson) {
                ArticleVariable result;
                Gson g = new Gson();
                // Parses the whole response again; any Gson error is caught by
                // convertJsonToBaseVO, which then stores a fresh empty ArticleVariable.
                result = g.fromJson(variablesJson.toString(), ArticleVariable.class);
                return result;
            }

            @Override
            public BaseVariable getVariableInstance() {
                return new ArticleVariable();
            }

        });
    }

    @Override
    public String toString() {
        return "data size " + (data == null ? 0 : data.size());
    }
}
