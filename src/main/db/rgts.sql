-- The bundled database that DatabaseHelper copies on first start. Make it with:
--   rm -f src/main/assets/rgts.db && sqlite3 src/main/assets/rgts.db < src/main/db/rgts.sql
-- user_version stays below DatabaseHelper.DATABASE_VERSION, so onUpgrade adds the script tables.
PRAGMA user_version = 1;
CREATE TABLE Notification (ID INTEGER PRIMARY KEY AUTOINCREMENT, Message TEXT, Date TEXT);
CREATE TABLE NSE_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO NSE_Signal (SYMBOL, LINK) VALUES ('NIFTY', 'http://acme.example/charts/nse_signal/nifty/');
INSERT INTO NSE_Signal (SYMBOL, LINK) VALUES ('BANKNIFTY', 'http://acme.example/charts/nse_signal/banknifty/');
INSERT INTO NSE_Signal (SYMBOL, LINK) VALUES ('RELIANCE', 'http://acme.example/charts/nse_signal/reliance/');
INSERT INTO NSE_Signal (SYMBOL, LINK) VALUES ('TCS', 'http://acme.example/charts/nse_signal/tcs/');
CREATE TABLE NSE_CASH_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO NSE_CASH_Signal (SYMBOL, LINK) VALUES ('INFY', 'http://acme.example/charts/nse_cash_signal/infy/');
INSERT INTO NSE_CASH_Signal (SYMBOL, LINK) VALUES ('HDFCBANK', 'http://acme.example/charts/nse_cash_signal/hdfcbank/');
INSERT INTO NSE_CASH_Signal (SYMBOL, LINK) VALUES ('SBIN', 'http://acme.example/charts/nse_cash_signal/sbin/');
INSERT INTO NSE_CASH_Signal (SYMBOL, LINK) VALUES ('ITC', 'http://acme.example/charts/nse_cash_signal/itc/');
CREATE TABLE MCX_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO MCX_Signal (SYMBOL, LINK) VALUES ('GOLD', 'http://acme.example/charts/mcx_signal/gold/');
INSERT INTO MCX_Signal (SYMBOL, LINK) VALUES ('SILVER', 'http://acme.example/charts/mcx_signal/silver/');
INSERT INTO MCX_Signal (SYMBOL, LINK) VALUES ('CRUDEOIL', 'http://acme.example/charts/mcx_signal/crudeoil/');
CREATE TABLE FOREX_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO FOREX_Signal (SYMBOL, LINK) VALUES ('USDINR', 'http://acme.example/charts/forex_signal/usdinr/');
INSERT INTO FOREX_Signal (SYMBOL, LINK) VALUES ('EURINR', 'http://acme.example/charts/forex_signal/eurinr/');
CREATE TABLE NSE_EOD_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO NSE_EOD_Signal (SYMBOL, LINK) VALUES ('INFY', 'http://acme.example/charts/nse_eod_signal/infy/');
INSERT INTO NSE_EOD_Signal (SYMBOL, LINK) VALUES ('SBIN', 'http://acme.example/charts/nse_eod_signal/sbin/');
INSERT INTO NSE_EOD_Signal (SYMBOL, LINK) VALUES ('WIPRO', 'http://acme.example/charts/nse_eod_signal/wipro/');
CREATE TABLE MCX_EOD_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO MCX_EOD_Signal (SYMBOL, LINK) VALUES ('GOLD', 'http://acme.example/charts/mcx_eod_signal/gold/');
INSERT INTO MCX_EOD_Signal (SYMBOL, LINK) VALUES ('COPPER', 'http://acme.example/charts/mcx_eod_signal/copper/');
CREATE TABLE NSE_FUTURE_EOD_Signal (ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL TEXT, LINK TEXT, COUNT INTEGER DEFAULT 0);
INSERT INTO NSE_FUTURE_EOD_Signal (SYMBOL, LINK) VALUES ('NIFTY', 'http://acme.example/charts/nse_future_eod_signal/nifty/');
INSERT INTO NSE_FUTURE_EOD_Signal (SYMBOL, LINK) VALUES ('BANKNIFTY', 'http://acme.example/charts/nse_future_eod_signal/banknifty/');
