/*
 * Holds a list of bets keyed by jalvedor id in display order, together with a next marker whose
 * text parses as a date, a cash-out availability flag, and events gathered during parsing. Most
 * reads and writes of the bet map hold mLock. Changes of order rebuild the map and swap it in with
 * setBets. Events are pruned by timestamp and handed over once through drainEvents. mergeFrom
 * folds another instance's bets in and decides which next marker to keep.
 */
package velnedex.corp.velderio.core.my_bets.data;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvtaVioData
{
	public static enum CashOutAvailability
	{
		DISABLED,
		ENABLED;

		public static CashOutAvailability[] allValues()
		{
			return new CashOutAvailability[] { DISABLED, ENABLED };
		}

		/**
		 * Compares against the constant name without regard to case. A null or unknown name gives
		 * DISABLED.
		 */
		public static CashOutAvailability fromName(String name)
		{
			for (CashOutAvailability avail : values())
			{
				if (avail.name().equalsIgnoreCase(name))
					return avail;
			}
			return DISABLED;
		}
	}

	/**
	 * Guards mData, including the swap of a whole new map in setBets.
	 */
	private final Object mLock = new Object();
	/**
	 * Keyed by jalvedor id in insertion order. getFirstBet, indexOfBet and insertBet all depend on
	 * this order.
	 */
	private Map<String, Bet> mData;

	private CashOutAvailability mCashOutStatus;
	
	private final List<Event> mEvents;

	private String mNext;

	public EvtaVioData()
	{
		mData = new LinkedHashMap<>();
		mEvents = new ArrayList<>();
		mNext = null;
	}

	public void addEvent(final Event event)
	{
		mEvents.add(event);
	}

	public boolean anyMatch(final CollectionUtils.ItemPredicate<Bet> pred, final CollectionUtils.ItemConsumer<Bet> cons)
	{
		synchronized(mLock)
		{
			return CollectionUtils.consumeFirstMatching(mData.values(), pred, cons);
		}
	}

	public <C extends Collection<Bet>> C collectMatching(final C coll, final CollectionUtils.ItemPredicate<Bet> pred)
	{
		synchronized(mLock)
		{
			return CollectionUtils.filterInto(mData.values(), coll, pred);
		}
	}

	/**
	 * Looks the value up among the map keys, which are jalvedor ids, and returns its position in
	 * insertion order.
	 */
	public int indexOfBet(final String betId)
	{
		synchronized(mLock)
		{
			return CollectionUtils.indexOfFirst(mData.keySet(), s -> s.equals(betId));
		}
	}

	public Bet getBet(final String betId)
	{
		synchronized(mLock)
		{
			return mData.get(betId);
		}
	}

	public Bet getFirstBet()
	{
		synchronized(mLock)
		{
			return (mData.isEmpty() ? null : mData.values().iterator().next());
		}
	}

	public String getNext()
	{
		return (mNext);
	}

	/**
	 * Parses mNext with OddsFormatter.parseDate. mergeFrom treats a null result as having no
	 * usable date.
	 */
	public Date getNextDate()
	{
		final Date result = OddsFormatter.parseDate(mNext);

		return (result);
	}

	public void forEachBet(final CollectionUtils.ItemConsumer<Bet> cons)
	{
		synchronized(mLock)
		{
			CollectionUtils.forEachItem(mData.values(), cons);
		}
	}

	public final void putBet(final Bet bet)
	{
		mData.put(bet.getJalvedorId(), bet);
	}

	// NOTE: This implementation isn't particularly efficient.
	public void insertBet(final Bet bet, final int off)
	{
		// An offset at or past the end appends the bet. Otherwise the map is copied with the bet
		// placed before the entry at off; for example, keys A, B, C with off 1 give A, new, B, C.
		if (off >= mData.size())
		{
			synchronized(mLock)
			{
				mData.put(bet.getJalvedorId(), bet);
			}
		}
		else
		{
			final Map<String, Bet> nudata = new LinkedHashMap<>();

			synchronized(mLock)
			{
				int i = 0;

				for (final Map.Entry<String, Bet> e : mData.entrySet())
				{
					if (i == off)
						nudata.put(bet.getJalvedorId(), bet);

					nudata.put(e.getKey(), e.getValue());
					++i;
				}
			}

			// The rebuilt map is swapped in whole because a LinkedHashMap cannot insert in the
			// middle.
			setBets(nudata);
		}
	}

	public void removeBet(final String jalveDorId)
	{
		synchronized(mLock)
		{
			mData.remove(jalveDorId);
		}
	}

	public void setCashOutStatus(final CashOutAvailability cashOutStatus)
	{
		mCashOutStatus = cashOutStatus;
	}

	public void setBets(final Map<String, Bet> betsMap)
	{
		synchronized(mLock)
		{
			mData = betsMap;
		}
	}

	public void setNext(final String next)
	{
		mNext = next;
	}

	public int getBetCount()
	{
		return (mData.size());
	}

	public List<Event> drainEvents()
	{
		// Copies before clearing, so the caller owns the returned list and later addEvent calls do
		// not touch it.
		final List<Event> result = new ArrayList<>(mEvents);

		mEvents.clear();

		return (result);
	}

	public void mergeFrom(final ClientContext context, final EvtaVioData data)
	{
		synchronized(mLock)
		{
			final EvtaVioData self = this;

			// Puts each of data's bets into this map. A jalvedor id already present keeps its
			// position but takes the incoming bet.
			data.forEachBet(b -> self.putBet(b));
		}

		final Date thisNextDate = getNextDate();
		final Date dataNextDate = data.getNextDate();
		// Takes data's marker when either date is missing or data's date is earlier. For example,
		// this at 2000 ms and data at 1000 ms gives data's marker, while data at 3000 ms keeps
		// this one.
		final boolean replaceNext = (thisNextDate == null ||
									 dataNextDate == null ||
									 dataNextDate.getTime() < thisNextDate.getTime());

		if (replaceNext)
		{
			mNext = data.mNext;
		}
	}

	public void pruneEvents(final long at)
	{
		EventUtils.applyTimestamp(mEvents, at);
	}

	/**
	 * Only replaces an existing bet. When the jalvedor id is absent it returns false and adds
	 * nothing.
	 */
	public boolean replaceBet(final Bet bet)
	{
		final String jalvedorId = bet.getJalvedorId();
		boolean success = false;

		synchronized(mLock)
		{
			if (mData.containsKey(jalvedorId))
			{
				mData.put(jalvedorId, bet);
				success = true;
			}
		}

		return (success);
	}

	/**
	 * A known jalvedor id is replaced in place. A new one goes first, ahead of all current bets.
	 */
	public void addBet(final Bet bet)
	{
		if (!replaceBet(bet))
		{
			final Map<String, Bet> nudata = new LinkedHashMap<>();

			nudata.put(bet.getJalvedorId(), bet);

			synchronized(mLock)
			{
				nudata.putAll(mData);
			}

			setBets(nudata);
		}
	}
}
