package velnedex.corp.velderio.core.data.user;

import b8.m_2;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.MarketGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m8.a_2;
import m8.s_2;
import m8.u_2;

import app.permission.CollectionUtils;

/**
 * Favorites are kept in the tree node under "categoryId", "eventId", "marketId" and "azmarketId".
 * Listeners are called synchronously, in the order they were added.
 */
public class Favorites extends UserDataStore implements Favorites2
{
	private final List<Favorites2.FavoritesListener> mListeners = new ArrayList<>();

	public Favorites(ClientContext clientContext)
	{
		super(clientContext);
	}

	public Favorites(ClientContext clientContext, s_2 json)
	{
		super(clientContext, json);
	}

	public static Favorites2 fromJson(ClientContext clientContext, JsonParser parser) throws IOException
	{
		return new Favorites(clientContext, (s_2) parser.F1());
	}

	@Override
	public void setMarketId(final MarketGroup.MarketGroupType type, final String marketId)
	{
		// A null type is ignored and no listener is notified.
		if (type == null)
		{
			return;
		}

		switch (type)
		{
			case YOURBET:
			{
				addValue("marketId", u_2.r0(marketId));
				break;
			}
			case AZ:
			{
				addValue("azmarketId", u_2.r0(marketId));
				break;
			}
		}

		// This fires for any non-null type, including market changes and types matching neither
		// case.
		notifyCategoriesChanged();
	}

	@Override
	public void swapCategories(String newCategory, String oldCategory) {
		// Nothing happens unless the field exists and passes the c0 check.
		final m_2 categoryId = getTreeNode().get("categoryId");
		if (categoryId != null && categoryId.c0()) {
			final a_2 categoryIds = (a_2) categoryId;
			// Despite the names, indexOld holds the position of newCategory and indexNew that of
			// oldCategory.
			final int indexOld = CollectionUtils.indexOfFirst(categoryIds, n -> n.y().equals(newCategory));
			if (indexOld != -1) {
				final int indexNew = CollectionUtils.indexOfFirst(categoryIds, n -> n.y().equals(oldCategory));
				if (indexNew != -1) {
					categoryIds.B0(indexNew, categoryIds.B0(indexOld, categoryIds.get(indexNew)));
					// Order listeners fire only when both categories were found.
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
		addValue("categoryId", u_2.r0(categoryId));
		notifyCategoriesChanged();
	}

	@Override
	public List<String> getCategoryIds()
	{
		// With favorites disabled for the brand, this returns an empty list even when categories
		// are stored. Callers cannot tell that apart from having none.
		if (clientContext.getBrandConfig().getFeatures().isFavoritesEnabled())
		{
			return getValues("categoryId");
		}
		return Collections.emptyList();
	}

	public void addListener(final Favorites2.FavoritesListener listener)
	{
		// Duplicates are not prevented. A listener added twice is called twice, and one
		// removeListener call drops only one entry.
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
				removeValues("marketId", node -> node.y().equals(marketId));
				break;
			}
			case AZ:
			{
				removeValues("azmarketId", node -> node.y().equals(marketId));
				break;
			}
		}

		notifyCategoriesChanged();
	}

	public final void notifyCategoriesChanged()
	{
		// Listeners must not add or remove listeners from inside a callback. The for-each over an
		// ArrayList would throw ConcurrentModificationException.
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
				// A null type always reports false.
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

	/**
	 * Only categories, events and "marketId" markets are copied; "azmarketId" entries are left as
	 * they are. Each copy is followed by its own notification, so categories are announced before
	 * events and events before markets.
	 */
	public void copyFrom(Favorites2 favorites)
	{
		final m_2 from = favorites.getTreeNode();
		copyField(from, "categoryId");
		notifyCategoriesChanged();

		copyField(from, "eventId");
		notifyEventsChanged();

		copyField(from, "marketId");
		notifyMarketsChanged();
	}

	public final void copyField(m_2 from, String name)
	{
		m_2 jsonField = from.get(name);
		// A source field that is absent or passes the f0 check removes the key here. That way the
		// target ends up matching the source rather than keeping stale values.
		if (jsonField == null || jsonField.f0())
		{
			getTreeNode().E0(name);
		}
		else
		{
			getTreeNode().G0(name, jsonField);
		}
	}

	@Override
	public void removeCategory(final String categoryId)
	{
		removeValues("categoryId", n -> n.y().equals(categoryId));
		notifyCategoriesChanged();
	}
}
