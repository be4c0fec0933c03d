'use strict';
// Stand-in for a mail service: this Parse Server email adapter appends every
// message as one JSON line to a local file instead of sending it.
const fs = require('fs');
const path = require('path');

module.exports = function fileEmailAdapter({ file }) {
  fs.mkdirSync(path.dirname(file), { recursive: true });
  const append = entry => {
    // Parse Server does not await/catch these calls, so never throw or reject.
    try {
      fs.appendFileSync(file, JSON.stringify({ at: new Date().toISOString(), ...entry }) + '\n');
    } catch (e) {
      console.error('fileEmailAdapter: cannot write', file, e.message);
    }
    return Promise.resolve();
  };
  return {
    // Generic mail ({ to, subject, text }); used when no specific method exists.
    sendMail: ({ to, subject, text }) => append({ type: 'mail', to, subject, text }),
    // Called for POST /requestPasswordReset with the reset link.
    sendPasswordResetEmail: ({ link, appName, user }) =>
      append({ type: 'passwordReset', to: user.get('email'), appName, link }),
    // Called when verifyUserEmails is on.
    sendVerificationEmail: ({ link, appName, user }) =>
      append({ type: 'verifyEmail', to: user.get('email'), appName, link }),
  };
};
