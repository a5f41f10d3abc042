/*
 * Converts stock market JSON into StockMarketModel objects, each carrying a QuotationModel of
 * price figures and a list of StockNewsModel items. parseStockMarketList walks the array and
 * passes each object to parseStockMarket. parseStockMarket in turn calls parseQuotation for the
 * nested quotation object and parseStockNewsList for the nested news array.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.QuotationModel;
import com.caltevan.cbn.models.StockMarketModel;
import com.caltevan.cbn.models.StockNewsModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksParser implements NetworkInterface {
	/**
	 * Keys of the nested quotation object. All of them except CURRENCY are read as doubles.
	 */
	public static final String VOLUME = "volume";
	public static final String OPENING_QUOTATION = "opening_quotation";
	public static final String HIGHEST_QUOTATION = "highest_quotation";
	public static final String LOWEST_QUOTATION = "lowest_quotation";
	public static final String CURRENT_QUOTATION = "current_quotation";
	public static final String CURRENT_QUOTATION_PERCENT = "current_quotation_percent";
	public static final String CURRENT_QUOTATION_DIFF = "current_quotation_diff";
	public static final String CURRENCY = "currency";

	/**
	 * Keys on the market object itself. QUOTATION and NEWS name its nested object and its nested
	 * array.
	 */
	public static final String MARKET_CODE = "market_code";
	public static final String QUOTATION = "quotation";
	public static final String NEWS = "news";

	public static List<StockMarketModel> parseStockMarketList(JSONArray response) {
		List<StockMarketModel> items = new ArrayList<StockMarketModel>();
		for (int i = 0; i < response.length(); i++) {
			JSONObject object = JsonUtils.getJSONObjectFromArray(i, response);
			// Entries for which JsonUtils returns no object are skipped, so the result can be
			// shorter than the array.
			if (object != null) {
				StockMarketModel item = parseStockMarket(object);
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Always returns a model. A null object gives one with no fields set, so a market without
	 * quotation data still gets a non-null QuotationModel.
	 */
	public static QuotationModel parseQuotation(JSONObject object) {
		QuotationModel model = new QuotationModel();
		if (object != null) {
			model.setVolume(JsonUtils.getDouble(object, VOLUME));
			model.setOpening_quotation(JsonUtils.getDouble(object, OPENING_QUOTATION));
			model.setHighest_quotation(JsonUtils.getDouble(object, HIGHEST_QUOTATION));
			model.setLowest_quotation(JsonUtils.getDouble(object, LOWEST_QUOTATION));
			model.setCurrent_quotation(JsonUtils.getDouble(object, CURRENT_QUOTATION));
			model.setCurrent_quotation_percent(JsonUtils.getDouble(object, CURRENT_QUOTATION_PERCENT));
			model.setCurrent_quotation_diff(JsonUtils.getDouble(object, CURRENT_QUOTATION_DIFF));
			model.setCurrency(JsonUtils.getString(object, CURRENCY));
		}
		return model;
	}

	/**
	 * Never returns null either. A null object gives an empty model with no news list or quotation
	 * assigned.
	 */
	public static StockMarketModel parseStockMarket(JSONObject object) {
		StockMarketModel model = new StockMarketModel();
		if (object != null) {
			model.setId(JsonUtils.getInt(object, "id"));
			model.setName(JsonUtils.getString(object, "name"));
			model.setMarket_code(JsonUtils.getString(object, MARKET_CODE));
			model.setNews(parseStockNewsList(JsonUtils.getJsonArray(object, NEWS)));
			model.setQuotationModel(parseQuotation(JsonUtils.getJsonObject(object, QUOTATION)));
		}
		return model;
	}

	public static List<StockNewsModel> parseStockNewsList(JSONArray response) {
		List<StockNewsModel> items = new ArrayList<StockNewsModel>();
		// An element that is not an object makes getJSONObject throw; it is logged and skipped.
		// For example, four elements with one string among them give three news items.
		for (int i = 0; i < response.length(); i++) {
			try {
				JSONObject object = response.getJSONObject(i);
				StockNewsModel item = new StockNewsModel();
				item.setId(JsonUtils.getInt(object, "id"));
				item.setCreation_time(JsonUtils.getString(object, "creation_time"));
				item.setTitle(JsonUtils.getString(object, "title"));
				item.setDescription(JsonUtils.getString(object, "description"));
				items.add(item);
			} catch (JSONException e) {
				MLog.e("JSON Parser", e);
			}
		}
		return items;
	}
}
