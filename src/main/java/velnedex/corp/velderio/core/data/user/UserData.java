/*
 * Holds the sections of a user-data JSON object: favourites, settings, extended settings, live
 * alerts and pending actions. Only read builds an instance, from a streaming parser. Each section
 * is parsed by a field reader matched on its key, and a key missing from the input leaves its
 * getter returning null. After all fields are read, the extended settings are attached to the user
 * settings.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.PendingActions;

import java.io.IOException;

import app.json.JsonStreamParser;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class UserData
{
	private Favorites2 mFavorites;
	private UserSettings mUserSettings;
	private UserSettingsImpl.ExtSettings mExtSettings;

	/**
	 * These static setters let the anonymous field readers in read fill the private fields of the
	 * instance being built.
	 */
	public static void setExtSettings(UserData userData, UserSettingsImpl.ExtSettings extSettings) {
		userData.mExtSettings = extSettings;
	}

	public static void setFavorites(UserData userData, Favorites2 favorites) {
		userData.mFavorites = favorites;
	}

	public static void setUserSettings(UserData userData, UserSettings userSettings) {
		userData.mUserSettings = userSettings;
	}

	private HappeningSettings mLiveAlerts;
	private PendingActions mPendingActions;

	/**
	 * Private, so instances come only from read.
	 */
	private UserData() {}

	public static UserData read(final ClientContext clientContext, JsonParser parser) throws IOException
	{
		final UserData response = new UserData();

		JsonStreamParser.readFields(parser, new JsonStreamParser.FieldReader("favorites")
		{
			@Override
			public void readValue(JsonParser parser) throws IOException
			{
				// The ObjectNode casts throw ClassCastException when a section is not a JSON
				// object.
				UserData.setFavorites(response, new Favorites(clientContext, (ObjectNode) parser.readValueAsTree()));
			}
		}, new JsonStreamParser.FieldReader("settings")
		{
			@Override
			public void readValue(JsonParser parser) throws IOException
			{
				UserData.setUserSettings(response, UserSettingsImpl.fromJson(clientContext, parser.readValueAsTree()));
			}
		}, new JsonStreamParser.FieldReader("extSettings")
		{
			@Override
			public void readValue(JsonParser parser) throws IOException
			{
				UserData.setExtSettings(response, new UserSettingsImpl.ExtSettings(clientContext, (ObjectNode) parser.readValueAsTree()));
			}
		}, new JsonStreamParser.FieldReader("liveAlerts")
		{
			@Override
			public void readValue(JsonParser parser) throws IOException
			{
				UserData.setLiveAlerts(response, new HappeningSettings(clientContext, (ObjectNode) parser.readValueAsTree()));
			}
		}, new JsonStreamParser.FieldReader("pendingActions")
		{
			@Override
			public void readValue(JsonParser parser) throws IOException
			{
				response.mPendingActions = PendingActions.parse(parser);
			}
		});

		// Attaching only after readFields returns lets extSettings appear before or after settings
		// in the input. The attached value is null when extSettings was absent.
		if (response.mUserSettings != null)
		{
			response.mUserSettings.attachExtSettings(response.mExtSettings);
		}

		return response;
	}

	public Favorites2 getFavorites()
	{
		return mFavorites;
	}

	public HappeningSettings getLiveAlerts()
	{
		return mLiveAlerts;
	}

	public UserSettings getUserSettings()
	{
		return mUserSettings;
	}

	/**
	 * Null when the user data has no pending actions section.
	 */
	public PendingActions getPendingActions()
	{
		return mPendingActions;
	}

	public static void setLiveAlerts(UserData userData, HappeningSettings happeningSettings) {
		userData.mLiveAlerts = happeningSettings;
	}
}
