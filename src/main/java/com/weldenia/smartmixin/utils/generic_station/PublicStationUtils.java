/*
 * Reads the station list kept under the "weather" key of the app's stored root JSON and turns each
 * entry into a Station. Every lookup calls getPublicStationList, which re-reads and re-parses
 * storage each time, so nothing is cached between calls. The filters build new lists in input
 * order and leave the input unchanged.
 */
package com.weldenia.smartmixin.utils.generic_station;

import android.content.Context;

import com.weldenia.smartmixin.utils.Storage;
import com.weldenia.smartmixin.utils.generic_station.models.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicStationUtils extends StationUtilsBase {

    /**
     * Keeps stations that have a link object and whose source code equals the given one; for
     * example, source 1 keeps only linked stations with source 1.
     */
    public static ArrayList<Station> filterLinkedStationListBySource(ArrayList<Station> stationList, int source) {
        ArrayList<Station> filterdStationList = new ArrayList<>();
        for (Station station : stationList) {
            if (station.isLinked() && station.getSource() == source) {
                filterdStationList.add(station);
            }
        }

        return filterdStationList;
    }

    /**
     * Keeps stations with no link object, whatever their source.
     */
    public static ArrayList<Station> filterUnlinkedStationList(ArrayList<Station> stationList) {
        ArrayList<Station> filterdStationList = new ArrayList<>();
        for (Station station : stationList) {
            if (!station.isLinked()) {
                filterdStationList.add(station);
            }
        }

        return filterdStationList;
    }

    /**
     * Returns an empty list, not null, when the weather key or its stationList array is absent.
     */
    public static ArrayList<Station> getPublicStationList(Context context) {
        ArrayList<Station> stationList = new ArrayList<>();

        JSONObject weatherKey = getRoot(context, "weather");
        if (weatherKey != null) {
            JSONArray stationListJSON = Storage.getArrayKey(weatherKey,"stationList");
            if (stationListJSON != null) {
                stationList = parseStationList(stationListJSON);
            }
        }

        return stationList;
    }

    /**
     * Returns the first station in a freshly loaded list with this id, or null when none matches.
     */
    public static Station getStationFromId(Context context, int stationId) {
        ArrayList<Station> publicStationList = PublicStationUtils.getPublicStationList(context);
        for (Station station : publicStationList) {
            if (station.getId() == stationId) {
                return station;
            }
        }
        return null;
    }

    /**
     * Does the same scan as getStationFromId, comparing uid strings with equals.
     */
    public static Station getStationFromUid(Context context, String stationUid) {
        ArrayList<Station> publicStationList = PublicStationUtils.getPublicStationList(context);
        for (Station station : publicStationList) {
            if (station.getUid().equals(stationUid)) {
                return station;
            }
        }
        return null;
    }

    /**
     * An entry that is not a JSON object throws JSONException and is skipped, so the result can be
     * shorter than the array.
     */
    private static ArrayList<Station> parseStationList(JSONArray stationListJSON) {
        ArrayList<Station> stationList = new ArrayList<>();

        for (int i = 0; i < stationListJSON.length(); i++) {
            try {
                Station station = new Station(stationListJSON.getJSONObject(i));
                stationList.add(station);
            } catch (JSONException ignored) {}
        }

        return stationList;
    }
}
