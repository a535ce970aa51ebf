/*
 * Declares the favourites operations that Favorites implements, along with the listener interface
 * it notifies and an adapter for that interface.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.bean.MarketGroup;

import java.util.List;

public interface Favorites2
{
	void setMarketId(MarketGroup.MarketGroupType type, String marketId);

	void swapCategories(String newCategory, String oldCategory);

	boolean hasCategory(String categoryId);

	void setCategory(String categoryId);

	JsonNode getTreeNode();

	List<String> getCategoryIds();

	void removeMarket(MarketGroup.MarketGroupType name, String marketId);

	boolean hasMarket(MarketGroup.MarketGroupType name, String entityId);

	void removeCategory(String categoryId);

	/**
	 * Every FavoritesListener callback is a no-op here, so a subclass overrides only the changes
	 * it cares about.
	 */
	class FavoritesListenerAdapter implements FavoritesListener
	{
		@Override
		public void	onMarketsChanged()
		{
		}

		@Override
		public void	onEventsChanged()
		{
		}

		@Override
		public void	onCategoryOrderChanged()
		{
		}

		@Override
		public void onCategoriesChanged()
		{
		}
	}

	/**
	 * The callbacks carry no data, so a receiver has to query the store to learn what changed.
	 */
	interface FavoritesListener
	{
		void onMarketsChanged();

		void onEventsChanged();

		void onCategoryOrderChanged();

		void onCategoriesChanged();
	}
}
