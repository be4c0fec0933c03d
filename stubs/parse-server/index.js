'use strict';
// The app's Parse Server (the real npm parse-server), backed by the PostgreSQL that parse.sh starts.
// Its app id, client key and port match the parse_* string resources of the app.
const path = require('path');
// Must be set before require('parse-server'): its default logger would otherwise create ./logs
// in the cwd at load time. 'null' = console only (captured in .run/parse.log by parse.sh).
process.env.PARSE_SERVER_LOGS_FOLDER ??= 'null';
const { ParseServer } = require('parse-server');
const fileEmailAdapter = require('./file-email-adapter');

const env = process.env;
const runDir = env.RUN_DIR || path.join(__dirname, '.run');
const port = Number(env.PARSE_PORT || 1337);
const mountPath = '/parse';
const serverURL = `http://127.0.0.1:${port}${mountPath}`;

ParseServer.startApp({
  databaseURI: env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5432/parse',
  appId: env.PARSE_APP_ID || 'stockmarketchart',
  masterKey: env.PARSE_MASTER_KEY || 'stockmarketchart-master',
  // If any client key is set, every non-master request must carry one of them.
  restAPIKey: env.PARSE_REST_API_KEY || undefined, // X-Parse-REST-API-Key (curl)
  clientKey: env.PARSE_CLIENT_KEY || 'stockmarketchart-client', // X-Parse-Client-Key (Android SDK)
  host: '127.0.0.1',
  port,
  mountPath,
  serverURL,
  publicServerURL: serverURL,
  appName: env.PARSE_APP_NAME || 'StockMarketChart',
  cloud: path.join(__dirname, 'cloud.js'), // stand-in for the sign-in part: see cloud.js
  emailAdapter: fileEmailAdapter({ file: env.PARSE_MAIL_FILE || path.join(runDir, 'mail.log') }),
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false }, // default true = hide unknown emails
  allowClientClassCreation: true, // default false: first POST to a new class would fail
  serverCloseComplete: () => process.exit(0), // SIGTERM: exit right after the graceful close
}).catch(err => {
  console.error('Parse Server failed to start:', err);
  process.exit(1);
});
