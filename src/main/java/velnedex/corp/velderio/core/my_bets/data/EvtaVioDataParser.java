/*
 * Streams a bet-list response body into an EvtaVioData, reading the bets array, the next marker,
 * the events array and the cash-out status. After the base class has handled a parsed result, the
 * events it carries are pruned against the response version.
 */
package velnedex.corp.velderio.core.my_bets.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.parser.EventsParser;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.LinkedHashMap;

public class EvtaVioDataParser extends EventsParser<EvtaVioData>
{
	public EvtaVioDataParser(final ClientContext context, final JsonStreamParser.ParseListener listener)
	{
		super(context, listener);
	}

	@Override
	public void onResult(final ApiResponse<EvtaVioData> result)
	{
		super.onResult(result);

		final EvtaVioData data = result.data;

		// Pruning is skipped when the response carries no data.
		if (data != null)
			data.pruneEvents(result.version);
	}

	@Override
	public EvtaVioData parseBody(final JsonParser parser)
		throws IOException
	{
		final EvtaVioData result = new EvtaVioData();

		JsonStreamParser.readFields(parser,
				   new JsonStreamParser.FieldReader("bets")
				   {
					   @Override
					   public void readValue(final JsonParser parser)
						   throws IOException
					   {
						   // Keeps server order. A repeated jalvedor id replaces the earlier bet
						   // but keeps the earlier position.
						   final AbstractMap<String, Bet> data = new LinkedHashMap<>();

						   JsonToken t;
						   // Each nextToken lands on the start of one bet, which BetBuilder then
						   // reads from the parser. An empty array still sets a fresh empty map.
						   while ((t = parser.nextToken()) != JsonToken.END_ARRAY)
						   {
							   final Bet bet = new Bet.BetBuilder(mContext).parseFrom(mContext, parser);

							   data.put(bet.getJalvedorId(), bet);
						   }

						   // Installs the whole map at once, replacing the empty one that
						   // EvtaVioData starts with.
						   result.setBets(data);
					   }
				   },

				   new JsonStreamParser.FieldReader("next")
				   {
					   @Override
					   public void readValue(final JsonParser parser)
						   throws IOException
					   {
						   // Stored as text; EvtaVioData parses it into a date only when asked.
						   result.setNext(parser.getText());
					   }
				   },

				   new JsonStreamParser.FieldReader("events")
				   {
					   @Override
					   public void readValue(final JsonParser parser)
						   throws IOException
					   {
						   JsonToken t;

						   while ((t = parser.nextToken()) != JsonToken.END_ARRAY)
						   {
							   // Null array entries are skipped rather than turned into events.
							   if (t != JsonToken.VALUE_NULL)
								   result.addEvent(Event.parse(mContext, parser));
						   }
					   }
				   },

				   new JsonStreamParser.FieldReader("cashoutStatus")
				   {
					   @Override
					   public void readValue(final JsonParser parser)
						   throws IOException
					   {
						   // Unrecognised text falls back to DISABLED through fromName.
						   result.setCashOutStatus(EvtaVioData.CashOutAvailability.fromName(parser.getText()));
					   }
				   });

		return (result);
	}
}
