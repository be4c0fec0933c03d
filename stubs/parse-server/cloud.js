'use strict';
// Stand-in for the product's sign-in part, which is not part of this program. That part left
// every user with a name (empty until the profile gives one), the e-mail as the user name too, and
// the verified mobile number stored as MobileNumber, which the profile and payment screens rely on.
// Here the profile's number counts as verified: no OTP is sent.
Parse.Cloud.beforeSave(Parse.User, request => {
  const user = request.object;
  if (!request.original && user.get('FullName') === undefined) {
    user.set('FullName', '');
  }
  if (user.dirty('email') && user.get('email')) {
    user.set('username', user.get('email'));
  }
  if (user.dirty('TempMobileNumber') && user.get('TempMobileNumber')) {
    user.set('MobileNumber', user.get('TempMobileNumber'));
  }
});
