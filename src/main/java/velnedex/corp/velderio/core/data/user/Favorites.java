/*
 * Keeps favourite categories, events and markets in the JSON object tree held by UserDataStore,
 * and tells registered listeners after each change. Markets are kept under one key per
 * MarketGroupType (marketId or azmarketId) and categories under categoryId, with the base-store
 * helpers doing the appends, lookups and removals. Listeners are called synchronously, so each one
 * sees the tree already updated. copyFrom replaces whole keys from another Favorites2 tree rather
 * than merging entries.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.MarketGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import app.permission.CollectionUtils;

public class Favorites extends UserDataStore implements Favorites2
{
	/**
	 * Callbacks run in registration order, and duplicates are kept, so a listener added twice is
	 * called twice. A listener that adds or removes listeners inside a callback makes the for-each
	 * loops throw ConcurrentModificationException.
	 */
	private final List<Favorites2.FavoritesListener> mListeners = new ArrayList<>();

	public Favorites(ClientContext clientContext)
	{
		super(clientContext);
	}

	public Favorites(ClientContext clientContext, ObjectNode json)
	{
		super(clientContext, json);
	}

	public static Favorites2 fromJson(ClientContext clientContext, JsonParser parser) throws IOException
	{
		// The cast throws ClassCastException if the next JSON value is not an object, for example
		// an array.
		return new Favorites(clientContext, (ObjectNode) parser.readValueAsTree());
	}

	@Override
	public void setMarketId(final MarketGroup.MarketGroupType type, final String marketId)
	{
		if (type == null)
		{
			return;
		}

		// A null type returns above with no notification, while a type other than YOURBET or AZ
		// stores nothing but still reaches notifyMarketsChanged.
		switch (type)
		{
			case YOURBET:
			{
				appendNode("marketId", TextNode.valueOf(marketId));
				break;
			}
			case AZ:
			{
				appendNode("azmarketId", TextNode.valueOf(marketId));
				break;
			}
		}

		notifyMarketsChanged();
	}

	@Override
	public void swapCategories(String newCategory, String oldCategory) {
		// Nothing happens unless the field exists and is an array.
		final JsonNode categoryId = getTreeNode().get("categoryId");
		if (categoryId != null && categoryId.isArray()) {
			final ArrayNode categoryIds = (ArrayNode) categoryId;
			final int indexOld = CollectionUtils.indexOfFirst(categoryIds, n -> n.asText().equals(newCategory));
			if (indexOld != -1) {
				final int indexNew = CollectionUtils.indexOfFirst(categoryIds, n -> n.asText().equals(oldCategory));
				if (indexNew != -1) {
					// Swaps the first entries equal to newCategory and oldCategory. ArrayNode.set
					// returns the value it replaced, so the inner call writes the oldCategory
					// entry at indexOld and hands back the newCategory entry for indexNew.
					// Example: [a, b, c] with newCategory a and oldCategory c gives indexOld 0 and
					// indexNew 2, and ends as [c, b, a]. If either value is missing, nothing
					// changes and no listener is called.
					categoryIds.set(indexNew, categoryIds.set(indexOld, categoryIds.get(indexNew)));
					notifyCategoryOrderChanged();
				}
			}
		}
	}

	@Override
	public boolean hasCategory(final String categoryId)
	{
		return containsValue("categoryId", categoryId);
	}

	@Override
	public void setCategory(final String categoryId)
	{
		appendNode("categoryId", TextNode.valueOf(categoryId));
		notifyCategoriesChanged();
	}

	@Override
	public List<String> getCategoryIds()
	{
		// With favourites disabled in the brand features, callers get an immutable empty list even
		// when the tree still holds category ids.
		if (clientContext.getBrandConfig().getFeatures().isFavoritesEnabled())
		{
			return getValues("categoryId");
		}
		return Collections.emptyList();
	}

	public void addListener(final Favorites2.FavoritesListener listener)
	{
		mListeners.add(listener);
	}

	@Override
	public void removeMarket(final MarketGroup.MarketGroupType type, final String marketId)
	{
		if (type == null)
		{
			return;
		}

		switch (type)
		{
			case YOURBET:
			{
				removeFirstMatch("marketId", node -> node.asText().equals(marketId));
				break;
			}
			case AZ:
			{
				removeFirstMatch("azmarketId", node -> node.asText().equals(marketId));
				break;
			}
		}

		notifyMarketsChanged();
	}

	public final void notifyCategoriesChanged()
	{
		for (Favorites2.FavoritesListener listener : mListeners)
		{
			listener.onCategoriesChanged();
		}
	}

	@Override
	public boolean hasMarket(final MarketGroup.MarketGroupType type, final String marketId)
	{
		if (type == null)
		{
			return false;
		}

		switch (type)
		{
			case YOURBET:
			{
				return containsValue("marketId", marketId);
			}
			case AZ:
			{
				return containsValue("azmarketId", marketId);
			}
		}

		return false;
	}

	public final void notifyCategoryOrderChanged() {
		for (Favorites2.FavoritesListener listener : mListeners) {
			listener.onCategoryOrderChanged();
		}
	}

	public final void notifyEventsChanged()
	{
		for (Favorites2.FavoritesListener listener : mListeners)
		{
			listener.onEventsChanged();
		}
	}

	public final void notifyMarketsChanged()
	{
		for (final Favorites2.FavoritesListener listener : mListeners)
		{
			listener.onMarketsChanged();
		}
	}

	public boolean removeListener(Favorites2.FavoritesListener listener)
	{
		return mListeners.remove(listener);
	}

	public void copyFrom(Favorites2 favorites)
	{
		final JsonNode from = favorites.getTreeNode();
		// Each key is copied and then its listener group is notified. azmarketId is not among the
		// copied keys, so AZ markets keep their current values.
		copyField(from, "categoryId");
		notifyCategoriesChanged();

		copyField(from, "eventId");
		notifyEventsChanged();

		copyField(from, "marketId");
		notifyMarketsChanged();
	}

	public final void copyField(JsonNode from, String name)
	{
		JsonNode jsonField = from.get(name);
		// A source field that is absent or is a JSON null removes the key here. That way the
		// target ends up matching the source rather than keeping stale values.
		if (jsonField == null || jsonField.isNull())
		{
			getTreeNode().remove(name);
		}
		else
		{
			// Jackson's set stores the same node instance, so both trees share that array until
			// one side replaces it.
			getTreeNode().set(name, jsonField);
		}
	}

	@Override
	public void removeCategory(final String categoryId)
	{
		removeFirstMatch("categoryId", n -> n.asText().equals(categoryId));
		notifyCategoriesChanged();
	}
}
