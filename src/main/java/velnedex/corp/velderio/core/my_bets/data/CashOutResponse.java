/*
 * Models the answer to a cash-out request and parses it from streamed JSON. Two parsers build the
 * same CashOutResponse: one reads betId and jalvedorId from a nested cashOutInformation object,
 * the other reads them from the top level. Both read ref, cashOutAmount, status, delay and error,
 * and pass the error object to parseError. Fields missing from the body keep their defaults:
 * SUSPENDED status, a zero amount, no error, and a delay of DEFAULT_PENDING_DELAY.
 */
package velnedex.corp.velderio.core.my_bets.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.fasterxml.jackson.annotation.JsonProperty;
import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.parser.ResultParser;

import java.io.IOException;
import java.math.BigDecimal;

public class CashOutResponse
{
	/**
	 * Type and message of a failed cash-out. Both stay empty strings when the error object omits
	 * them.
	 */
	public static class CashOutError
	{
		@JsonProperty("type")
		public String type = "";

		@JsonProperty("message")
		public String message = "";
	}

	// Reads betId and jalvedorId from the nested "cashOutInformation" object.
	public static class NestedCashOutResponseParser extends ResultParser<CashOutResponse>
	{
		public NestedCashOutResponseParser(final ClientContext context)
		{
			super(context, null);
		}

		@Override
		public CashOutResponse parseBody(final JsonParser parser)
			throws IOException
		{
			// A new result is made on each call, so the parser keeps no state between bodies.
			final CashOutResponse result = new CashOutResponse();

			JsonStreamParser.readFields(parser,
				new JsonStreamParser.FieldReader("ref")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.ref = parser.getText();
					}
				},

				new JsonStreamParser.FieldReader("cashOutInformation")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						// Reads the nested object field by field until END_OBJECT, or a null token
						// at the end of input. Keys other than betId and jalvedorId are passed to
						// skipChildren() and leave the result unchanged.
						if (parser.getCurrentToken() != JsonToken.START_OBJECT)
						{
							// A value that is not an object, such as null, is skipped, and betId
							// and jalvedorId keep their defaults.
							parser.skipChildren();
							return;
						}

						// Each pass starts on a FIELD_NAME token. The inner nextToken moves onto
						// that field's value, and the loop header's nextToken then steps past the
						// value to the next name or END_OBJECT.
						for (JsonToken t = parser.nextToken(); t != JsonToken.END_OBJECT && t != null; t = parser.nextToken())
						{
							final String name = parser.getCurrentName();

							t = parser.nextToken();

							if (name.equals("betId"))
							{
								result.betId = parser.getText();
							}
							else
							if (name.equals("jalvedorId"))
							{
								result.jalvedorId = parser.getText();
							}
							else
							{
								parser.skipChildren();
							}
						}
					}
				},

				new JsonStreamParser.FieldReader("cashOutAmount")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						// getDecimalValue keeps the exact decimal of a numeric token, so the
						// amount never passes through a double.
						result.cashOutAmount = parser.getDecimalValue();
					}
				},

				new JsonStreamParser.FieldReader("status")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.status = Bet.CashOutState.parseState(parser.getText());
					}
				},

				new JsonStreamParser.FieldReader("delay")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						// getValueAsInt falls back to DEFAULT_PENDING_DELAY when the value cannot
						// be read as an int, for example a null or a non-numeric string.
						result.delay = parser.getValueAsInt(DEFAULT_PENDING_DELAY);
					}
				},

				new JsonStreamParser.FieldReader("error")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						parseError(parser, result);
					}
				});

			return result;
		}
	}

	/**
	 * Same fields as the nested parser, except betId and jalvedorId are read from the top level. A
	 * "cashOutInformation" key is not read here.
	 */
	public static class CashOutResponseParser extends NestedCashOutResponseParser
	{
		public CashOutResponseParser(final ClientContext context)
		{
			super(context);
		}

		/**
		 * Replaces the inherited parseBody entirely rather than calling it, so a change to the
		 * shared fields must be made in both parsers.
		 */
		@Override
		public CashOutResponse parseBody(final JsonParser parser)
			throws IOException
		{
			final CashOutResponse result = new CashOutResponse();

			JsonStreamParser.readFields(parser,
				new JsonStreamParser.FieldReader("ref")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.ref = parser.getText();
					}
				},

				new JsonStreamParser.FieldReader("betId")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.betId = parser.getText();
					}
				},

				new JsonStreamParser.FieldReader("jalvedorId")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.jalvedorId = parser.getText();
					}
				},

				new JsonStreamParser.FieldReader("cashOutAmount")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.cashOutAmount = parser.getDecimalValue();
					}
				},

				new JsonStreamParser.FieldReader("status")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.status = Bet.CashOutState.parseState(parser.getText());
					}
				},

				new JsonStreamParser.FieldReader("delay")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						result.delay = parser.getValueAsInt(DEFAULT_PENDING_DELAY);
					}
				},

				new JsonStreamParser.FieldReader("error")
				{
					@Override
					public void readValue(final JsonParser parser)
						throws IOException
					{
						parseError(parser, result);
					}
				});

			return result;
		}
	}

	/**
	 * A fresh CashOutError is made before reading, so a second error key replaces the first. An
	 * error object with neither key still leaves a non-null error holding empty strings.
	 */
	public static void parseError(final JsonParser parser, final CashOutResponse response)
		throws IOException
	{
		response.error = new CashOutError();

		JsonStreamParser.readFields(parser,
			new JsonStreamParser.FieldReader("type")
			{
				@Override
				public void readValue(final JsonParser p)
					throws IOException
				{
					response.error.type = p.getText();
				}
			},

			new JsonStreamParser.FieldReader("message")
			{
				@Override
				public void readValue(final JsonParser p)
					throws IOException
				{
					response.error.message = p.getText();
				}
			});
	}

	/**
	 * Not final. It seeds delay when each response is constructed, so changing it affects only
	 * responses created afterwards.
	 */
	public static int DEFAULT_PENDING_DELAY = 500;

	public String ref = "";
	public String betId = "";
	public String jalvedorId = "";
	/**
	 * Stays SUSPENDED unless the body has a status key.
	 */
	public Bet.CashOutState status = Bet.CashOutState.SUSPENDED;
	/**
	 * Null means the body had no error key; parseError sets it otherwise.
	 */
	public CashOutError error = null;
	public BigDecimal cashOutAmount = BigDecimal.ZERO;
	public int delay = DEFAULT_PENDING_DELAY;
}
