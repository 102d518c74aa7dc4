/*
 * Fills two integer-keyed message tables, an English one and a Chinese one, that map API error
 * codes to readable text. Each of the two overrides first clears its own table and then adds one
 * fixed entry per code, so running either method again rebuilds that table instead of stacking
 * entries on top of old ones. The keys mix standard HTTP status codes from 400 to 503 with
 * six-digit application codes grouped by their leading digits, plus the single five-digit code
 * 18668. Both tables are inherited fields. When these methods run, and how a caller turns a code
 * into text, are settled by the parent class and not in this file.
 */
package cn.com.garrivik.sdk.core.exception;

/**
 * Holds no state of its own: enErrors and cnErrors belong to AbExceptionData, and this subclass
 * only decides what they contain. A new code has to be added to both overrides, because nothing
 * copies entries from one table to the other. A code missing from one table simply has no entry
 * there.
 */
public class ApiExceptionData extends AbExceptionData {


    /**
     * Builds the English table. The order of the put calls does not follow the numbers: for
     * example, 110228 sits among the 210xxx codes and 18668 sits beside the 190xxx codes. Before
     * adding a code, search the whole method for it rather than only its expected neighbourhood.
     */
    @Override
    protected void initEnErrors() {

        // Clearing first drops whatever the table held before, whether put there by the parent
        // class or by an earlier run of this method. Without it, a code removed from this list
        // could still resolve to its old text.
        enErrors.clear();

        // These keys are the standard HTTP status codes (400 Bad Request, 401 Unauthorized, 403
        // Forbidden, 404 Not Found, 405 Method Not Allowed, 409 Conflict, 413 Payload Too Large,
        // 415 Unsupported Media Type, 500, 502, 503). They share the table with the application
        // codes, so an HTTP status and an application code end up in the same key space.
        enErrors.put(400, "The data type is incorrect");
        enErrors.put(401, "Authentication certificate is invalid");
        enErrors.put(403, "User request permission is not allowed");
        enErrors.put(404, "Resources can not be found");
        enErrors.put(405, "Method is disabled");
        enErrors.put(409, "Resource operation conflict");
        enErrors.put(413, "The requesting entity is too big");
        enErrors.put(415, "The format of the request is not supported");
        enErrors.put(500, "Internal service error");
        // 502 and 503 carry identical text, so the message alone cannot show which of the two
        // statuses occurred. The code has to be kept alongside the text if the difference matters.
        enErrors.put(502, "The server is not available right now");
        enErrors.put(503, "The server is not available right now");

        // General-purpose application codes 100001 through 100026, one entry for every number in
        // that run. Several texts here repeat under other codes, for example "System error" under
        // 100200 and "Illegal parameters" under 100100. Matching on text therefore cannot recover
        // a unique code.
        enErrors.put(100001, "System error");
        enErrors.put(100002, "Illegal parameters");
        enErrors.put(100003, "Create failed");
        enErrors.put(100004, "Failed to delete");
        enErrors.put(100005, "Update failed");
        enErrors.put(100006, "Access token is not valid");
        enErrors.put(100007, "Login timeout");
        enErrors.put(100008, "Token is lost");
        enErrors.put(100009, "Network timeout");
        enErrors.put(100010, "Data exists");
        enErrors.put(100011, "Request timed out");
        enErrors.put(100012, "Permission is not allowed");
        enErrors.put(100013, "Resources do not exist");
        enErrors.put(100014, "Resource already exists");
        enErrors.put(100015, "Resources have been used");
        enErrors.put(100016, "Not support");
        enErrors.put(100017, "Mac already exists");
        enErrors.put(100018, "Name already exists");
        enErrors.put(100019, "Id already exists");
        enErrors.put(100020, "The sequence already exists");
        enErrors.put(100021, "Parameter error");
        enErrors.put(100022, "Verification type does not exist");
        // The text stored for 100023 is a short phrase rather than a full error sentence. Any
        // wording change must be made here and in the matching Chinese entry of initCnErrors.
        enErrors.put(100023, "Send sms request");
        enErrors.put(100024, "Phone number already exists");
        enErrors.put(100025, "MAC does not exist");
        enErrors.put(100026, "Service is not available");


        // Parameter-validation codes 100100 through 100121, again with no gaps. They cover formats
        // of IP, port, MAC, phone, mail and domain values, plus length and range checks. Only the
        // message texts live here; the checks that produce these codes are not in this class.
        enErrors.put(100100, "Illegal parameters");
        enErrors.put(100101, "Parameter is empty");
        enErrors.put(100102, "Arguments Non-integer");
        enErrors.put(100103, "Ip address is wrong");
        enErrors.put(100104, "Port format error");
        enErrors.put(100105, "Ipv4 format error");
        enErrors.put(100106, "Ip range illegal");
        enErrors.put(100107, "The length of the parameter is wrong");
        enErrors.put(100108, "Mac address format error");
        enErrors.put(100109, "Regular verification parameters do not pass");
        // 100110 is only a message for the code; this table does not inspect any input. Whatever
        // raises 100110 decides when it applies.
        enErrors.put(100110, "Do not allow SQL injection");
        enErrors.put(100111, "Number range is wrong");
        enErrors.put(100112, "Name format error");
        enErrors.put(100113, "Ip sequence error");
        enErrors.put(100114, "Integer range is wrong");
        enErrors.put(100115, "Domain name format error");
        enErrors.put(100116, "Request resource path error");
        enErrors.put(100117, "Malformed phone number");
        enErrors.put(100118, "Malformed message");
        enErrors.put(100119, "Mac range error");
        enErrors.put(100120, "Parameter lost");
        enErrors.put(100121, "IP is illegal");

        // System-level codes in the 1002xx range. The numbers are not contiguous: 100205 and
        // 100211 to 100229 have no entry, so a lookup for any of them finds nothing in this table.
        // The entries resume at 100230 and 100231.
        enErrors.put(100200, "System error");
        enErrors.put(100201, "Unknown exception");
        enErrors.put(100202, "The connection is abnormal");
        enErrors.put(100203, "File operation error");
        enErrors.put(100204, "Abnormal database");
        enErrors.put(100206, "User code error");
        enErrors.put(100207, "Wrong password");
        enErrors.put(100208, "File format error");
        enErrors.put(100209, "SQL query error");
        // 100210 reports a password-length problem without stating limits. The 2100xx block and
        // the 1105xx block carry their own length messages, so one rule can appear under several
        // codes.
        enErrors.put(100210, "Wrong password length");
        enErrors.put(100230, "DB operation failed");
        enErrors.put(100231, "XML operation failed");


        // Account, role and organization codes 110200 through 110226, one per number with no gaps.
        // Further 1102xx codes (110228 to 110234) are added further down the method, not in this
        // block.
        enErrors.put(110200, "Permission to repeat configuration");
        enErrors.put(110201, "Domain name already exists");
        enErrors.put(110202, "Do not allow yourself to operate");
        enErrors.put(110203, "Super administrator operation is invalid");
        enErrors.put(110204, "The organization has been locked out and can not modify administrators under the organization");
        enErrors.put(110205, "Only super-management can operate the role");
        enErrors.put(110206, "Account is locked");
        enErrors.put(110207, "The referenced character can not modify the status");
        enErrors.put(110208, "The referenced role can not be deleted");
        enErrors.put(110209, "Lock failed, repeat lock");
        enErrors.put(110210, "Unlock failed, repeat unlocked");
        enErrors.put(110211, "Account does not exist");
        // 110212 and 110214 carry near-identical meanings under different codes. A maintainer
        // merging or renaming them must keep both keys present, because callers may send either
        // number.
        enErrors.put(110212, "Username or password is incorrect");
        enErrors.put(110213, "Parent organization does not exist");
        enErrors.put(110214, "Wrong user name or password");
        enErrors.put(110215, "The verification code is wrong");
        enErrors.put(110216, "Username does not exist");
        enErrors.put(110217, "Sub-user does not exist");
        enErrors.put(110218, "Platform does not exist");
        enErrors.put(110219, "Menu error");
        enErrors.put(110220, "Domain name error");
        enErrors.put(110221, "User is locked");
        enErrors.put(110222, "User has been deleted");
        enErrors.put(110223, "Management scope is not assigned");
        enErrors.put(110224, "Organization has been locked");
        enErrors.put(110225, "Enter the password twice inconsistent");
        enErrors.put(110226, "Checksum timed out");


        // 110300 and 110301 open the 1103xx group. 110400 reports an expired organization license.
        // 110401 to 110406 each tell the user which client app or build to scan a code with.
        // 110407 reports that the web and app sides do not match.
        enErrors.put(110300, "You can not switch to the login account's parent");
        enErrors.put(110301, "Can not lock the administrator's home organization");
        enErrors.put(110400, "Your organization license has expired");
        // 110401 and 110402 name specific client apps inside the message text itself. If an app is
        // renamed, these strings change; the codes stay the same.
        enErrors.put(110401, "Please scan by Garrivik app");
        enErrors.put(110402, "Please scan by Ananas IT app");
        enErrors.put(110403, "Please use the develepment version to scan the code.");
        enErrors.put(110404, "Please use the QA version to scan the code.");
        enErrors.put(110405, "Please use the domestic production version to scan the code.");
        enErrors.put(110406, "Please use the foreign production version to scan the code.");
        enErrors.put(110407, "WEB and APP platforms are not consistent");


        // Device and network-configuration codes from 120200 upward. 120201 has no entry. From
        // 120202 the numbers run without gaps to 120283, covering interfaces, VLAN and VSLAN, IP
        // and route setup, DHCP, GRE, AP import and device policies.
        enErrors.put(120200, "Equipment online");
        enErrors.put(120202, "Device is offline");
        enErrors.put(120203, "Equipment online, can not be deleted");
        enErrors.put(120204, "Physical mouth does not exist");
        enErrors.put(120205, "VSLAN does not exist");
        enErrors.put(120206, "Version verification failed");
        enErrors.put(120207, "Operation error, wlan and lan in use");
        enErrors.put(120208, "wlan and lan not open");
        enErrors.put(120209, "Label binding, delete illegal");
        enErrors.put(120210, "The location is referenced by the AP");
        enErrors.put(120211, "The location is referenced by AM");
        enErrors.put(120212, "Reached the position limit");
        enErrors.put(120213, "Location is quoted");
        enErrors.put(120214, "The location is referenced by the escalation policy");
        enErrors.put(120215, "Dimension does not exist");
        enErrors.put(120216, "The device does not exist");
        enErrors.put(120217, "Device logging policy limit");
        enErrors.put(120218, "Device log policy parameter error");
        enErrors.put(120219, "Ip configuration network type is empty");
        // Several texts in this block are full instructions rather than short labels. Code that
        // shows them should allow for long strings, as here with a sentence of well over a hundred
        // characters.
        enErrors.put(120220, "This interface has been configured with a network type. When configuring an IP address, you must select the same network type as the configured interface.");
        enErrors.put(120221, "Ip or subnet mask is empty");
        enErrors.put(120222, "PPPOE user name or password is empty");
        enErrors.put(120223, "Ip configuration repeat");
        enErrors.put(120224, "IP conflict, the segment IP has been configured in other interfaces");
        enErrors.put(120225, "Configure IP on the same network segment as that configured on other interfaces");
        enErrors.put(120226, "ifname in ip configuration is not unique");
        enErrors.put(120227, "PPPOE can only be configured one");
        enErrors.put(120228, "DHCP or PPPOE can only be configured one");
        enErrors.put(120229, "IP interface configuration, please delete the IP, and then delete the interface");
        enErrors.put(120230, "Configure illegal gateway, please reconfigure");
        enErrors.put(120231, "The next hop (gateway) address can not be an interface IP");
        enErrors.put(120232, "Route configuration already exists");
        enErrors.put(120233, "The IP address is invalid. Please enter the correct value");
        enErrors.put(120234, "Sorry, the bridge port has been configured interface, can not be deleted, please remove the interface");
        enErrors.put(120235, "This interface has been configured with policy routing. Please delete the policy routing configured on the interface first");
        enErrors.put(120236, "IP address falls on the gateway of a destination route, please delete the corresponding destination route first");
        enErrors.put(120237, "The IP address falls on the gateway of a test route. Remove the corresponding policy route first");
        enErrors.put(120238, "The IP address must be in the same network segment as the address segment");
        // The rule that a range's start IP must be below its end IP is stated only in the text of
        // 120239. Nothing in this class enforces it.
        enErrors.put(120239, "Ip range must start ip less than the end ip");
        enErrors.put(120240, "DHCP must have a listening interface to open");
        enErrors.put(120241, "IP address is duplicated, please re-enter");
        enErrors.put(120242, "MAC address repeat, please re-fill");
        enErrors.put(120243, "Repeat, please re-fill");
        enErrors.put(120244, "The bridge has been physical interface or Vlan sub-interface reference, please remove the modification");
        enErrors.put(120245, "The bridge has been configured IP or policy routing configuration, please remove the modification");
        enErrors.put(120246, "Vlan sub-interface has been configured IP, please remove, and then modify");
        enErrors.put(120247, "Vlan sub-interface has been configured policy routing, please remove, and then modify");
        enErrors.put(120248, "Vslan interface has been the physical interface reference, please remove, and then modify");
        enErrors.put(120249, "Vlan interface has been Vlan interface reference, please remove, and then modify");
        enErrors.put(120250, "Vslan interface has been configured IP, please remove, and then modify");
        enErrors.put(120251, "Vslan interface has been configured policy routing, please remove, and then modify");
        enErrors.put(120252, "The VPN interface is referenced in the DHCP configuration, remove it first, and then delete it");
        enErrors.put(120253, "Change the bridge interface has been quoted in the DHCP configuration, please remove, and then delete");
        enErrors.put(120254, "The bridge interface has been quoted in the DHCP configuration, please remove, and then update");
        enErrors.put(120255, "Vlan sub-interface is referenced in the DHCP configuration, please remove and then delete");
        enErrors.put(120256, "Vlan sub-interface is referenced in the DHCP configuration, please remove, and then update");
        enErrors.put(120257, "The VSLAN interface is referenced in the DHCP configuration. Remove it and then delete it");
        enErrors.put(120258, "The VSLAN interface is referenced in the DHCP configuration. Please remove and update the VSLAN interface first");
        // Route and gateway messages 120259 to 120261 describe rules about next-hop addresses and
        // the control channel. As with the other entries, the rule lives wherever the code is
        // raised, and this table only supplies the words.
        enErrors.put(120259, "The next hop (gateway) address is invalid and must be on the same network segment as an interface");
        enErrors.put(120260, "The route already exists. Please add the correct value");
        enErrors.put(120261, "The control channel is already configured on other interfaces. You can not modify or add the control channel");
        enErrors.put(120262, "IP is already used in the DHCP configuration of statically assigned addresses");
        enErrors.put(120263, "IP has been configured in the IP configuration, can no longer be configured on the ip");
        enErrors.put(120264, "The IP address is already used by the DHCP service. If you want to operate the IP address, first remove the IP in the DHCP domain configuration information");
        enErrors.put(120265, "DHCP is on and can not be deleted");
        enErrors.put(120266, "Uplink configuration reached the upper limit");
        enErrors.put(120267, "Device does not exist license");
        enErrors.put(120268, "Ipv6 format error");
        enErrors.put(120269, "GRE rules have been used");
        enErrors.put(120270, "GRE strategy has been used");
        // 120271 closes the DHCP-related run that starts at 120240. The next line begins the AP,
        // time-format and device-policy codes, which continue the same number range without a
        // break.
        enErrors.put(120271, "The gateway segment in the dhcp domain configuration does not match the IP segment of the interface on which dhcp service is to be enabled");

        enErrors.put(120272, "Domain name does not exist");
        enErrors.put(120273, "AP import file format error");
        enErrors.put(120274, "AP import mac format error");
        enErrors.put(120275, "AP online, can not be deleted");
        enErrors.put(120276, "AP radio reference error");
        enErrors.put(120277, "AP version already exists, please select again");
        // 120278 asks for a timestamp instead of formatted time. That is a hint for callers of the
        // API, written into the message only.
        enErrors.put(120278, "Time format error, please use the time stamp");
        enErrors.put(120279, "The device management policy has been referenced by the device policy and can not be deleted");

        enErrors.put(120280, "The device management rules have been referenced by the device management policy and can not be deleted");
        enErrors.put(120281, "Location code is too large");
        enErrors.put(120282, "Date and time are not legal");
        enErrors.put(120283, "Open user ID already exists");
        // 120309 stands apart from the rest of the 1202xx run, with no entries for 120284 to
        // 120308. It is the only 1203xx key in the English table.
        enErrors.put(120309, "Router has exists");


        // Phone, mail and account codes 210002 through 210016. 210001 has no entry.
        enErrors.put(210002, "Phone number is not valid");
        enErrors.put(210003, "Phone number already exists");
        enErrors.put(210004, "E-mail already exists");
        enErrors.put(210005, "E-mail is not valid");
        enErrors.put(210006, "Name already exists");
        enErrors.put(210007, "Account does not exist");
        enErrors.put(210008, "Old password is wrong");
        enErrors.put(210009, "Password can not be blank");
        // The 5-128 password-length range exists only inside the text of 210010. Changing the real
        // limit elsewhere would not update this message, and the Chinese entry repeats the same
        // numbers.
        enErrors.put(210010, "Wrong password length (5-128 digits)");
        enErrors.put(210011, "Incorrect username / password");
        enErrors.put(210012, "User name is locked");
        enErrors.put(210013, "License expired");
        enErrors.put(210014, "Phone number is not activated");
        enErrors.put(210015, "Two-dimensional code error");
        enErrors.put(210016, "No authority to operate");
        // 110228 and 110229 are QR-code errors placed here although they belong numerically to the
        // 1102xx group. The insertion position has no link to their number.
        enErrors.put(110228, "QR code is illegal");

        enErrors.put(110229, "Unsuitable QR code");
        // Device-registration codes 220001 through 220028, contiguous. They cover SN and MAC
        // checks, tickets, activation sessions, hosts, orders, gateways, brands and remote
        // applications.
        enErrors.put(220001, "The device is registered");
        enErrors.put(220002, "Device registration failed");
        enErrors.put(220003, "No authority to operate");
        enErrors.put(220004, "SN serial number is not valid");
        enErrors.put(220005, "The MAC address is invalid");
        enErrors.put(220006, "Device registration exceeded");
        enErrors.put(220007, "SN already exists");
        enErrors.put(220008, "MAC already exists");
        enErrors.put(220009, "SN does not exist");
        enErrors.put(220010, "MAC does not exist");
        enErrors.put(220011, "Equipment overrun");
        enErrors.put(220012, "UUID does not exist");
        enErrors.put(220013, "Ticket does not exist");
        enErrors.put(220014, "Ticket timed out");
        enErrors.put(220015, "Activation session does not exist");
        enErrors.put(220016, "Audit code does not exist");
        enErrors.put(220017, "Host registration limit");
        enErrors.put(220018, "Device classification does not exist");
        enErrors.put(220019, "The label does not exist");
        enErrors.put(220020, "Host does not exist");
        enErrors.put(220021, "Order does not exist");
        enErrors.put(220022, "Gateway does not exist");
        enErrors.put(220023, "Equipment brand does not exist");
        enErrors.put(220024, "Remote application does not exist");
        enErrors.put(220025, "Remote application overrun");
        // 220026 to 220028 reject callers lacking a particular role. Each role has its own code,
        // so a caller can tell which role was expected from the number alone.
        enErrors.put(220026, "Not a dealer role");
        enErrors.put(220027, "Not a manufacturer's role");
        enErrors.put(220028, "Not an engineer role");


        // SMS and activation codes 230001 through 230005. Sending too fast (230001) has a separate
        // code from the similar 191007 further down, so both must stay in the table.
        enErrors.put(230001, "Send too fast");
        enErrors.put(230002, "Failed to send");
        enErrors.put(230003, "SMS verification code error");
        enErrors.put(230004, "Mobile activation failed");
        enErrors.put(230005, "Application type is not supported");

        // AP reporting and version codes 240001 through 240003. Version existence is also covered
        // by 120277 in the device block, under a different number.
        enErrors.put(240001, "AP reported failure");
        enErrors.put(240002, "Version does not exist");
        enErrors.put(240003, "Version already exists");

        // 18668 is the only five-digit key and fits none of the other ranges. It shares its text
        // with 120242, so the two codes report the same MAC-duplicate message.
        enErrors.put(18668, "MAC address repeat, please re-fill");
        // SMS-provider codes. The 1900xx entries are sparse: 190001, 190002, 190004, 190013 and
        // 190014 only. The 1910xx entries run 191001 to 191008 without gaps.
        enErrors.put(190001, "Account is empty");
        enErrors.put(190002, "Token is empty");
        enErrors.put(190004, "Signing error");
        enErrors.put(190013, "No available SMS service provider");
        enErrors.put(190014, "Service provider parameter error");
        enErrors.put(191001, "Incorrect request parameters");
        enErrors.put(191002, "Rented SMS service has been used up");
        enErrors.put(191003, "Today's SMS registration function has exceeded the limit");
        enErrors.put(191004, "essage failed to send");
        enErrors.put(191005, "Mobile phone number blacklisted, unable to send SMS");
        enErrors.put(191006, "The mobile phone number receiving the verification code is illegal");
        enErrors.put(191007, "Verification code sent too fast");
        enErrors.put(191008, "SMS channel does not support");
        // Lab, order, contract, course and host codes, contiguous from 200001 to 200064. After
        // that come 200069, 200070, 200102 and 200115 to 200118, with no entries for the numbers
        // between them.
        enErrors.put(200001, "Lab active");
        enErrors.put(200002, "Order not found");
        enErrors.put(200003, "Order paid");
        enErrors.put(200004, "Order invalid");
        enErrors.put(200005, "Out off balance");
        enErrors.put(200006, "Max number");
        enErrors.put(200007, "Box offline");
        enErrors.put(200008, "CMD exec");
        enErrors.put(200009, "Qr code error");
        enErrors.put(200010, "Component disconnected, active failed");
        enErrors.put(200011, "Audit review url invalid");
        enErrors.put(200012, "session timeout");
        enErrors.put(200013, "Lab not active");
        enErrors.put(200014, "Device offline");
        enErrors.put(200015, "File existed");
        enErrors.put(200016, "Upload failed");
        enErrors.put(200017, "Download failed");
        enErrors.put(200018, "Can not operate this resource");
        enErrors.put(200019, "Can not config the device which running on auto mode");
        enErrors.put(200020, "Course closed");
        enErrors.put(200021, "Contract invalid");
        enErrors.put(200022, "Can not revoke contract which has paid");
        enErrors.put(200023, "Failed, please try later");
        // 200024 carries the same text as 100016. A message shown to a user does not identify
        // which of the two codes was raised.
        enErrors.put(200024, "Not support");
        enErrors.put(200025, "Event status does not allow activation of the lab");
        enErrors.put(200026, "There is an undetermined contract and the lab cannot be activated");
        enErrors.put(200027, "The order corresponding to the contract is not paid, the laboratory cannot be activated, please pay as soon as possible.");
        enErrors.put(200028, "Waiting for customer payment, can't activate lab, please try again later");
        enErrors.put(200029, "The contract amount is incorrect");
        enErrors.put(200030, "The same type of contract has been signed in the event and cannot be repeated.");
        enErrors.put(200031, "The whiteboard version does not exist and the specified version data cannot be updated.");
        enErrors.put(200032, "Classes are not allowed, and the creator of the course can start classes.");
        enErrors.put(200033, "Class has been started, no recurrence is allowed");
        enErrors.put(200034, "I can't attend the class, the course is being prepared, please try again later.");
        enErrors.put(200035, "The course is not started and cannot be attended.");
        enErrors.put(200036, "The port cannot be reused when connecting, please modify");
        enErrors.put(200037, "Failed to get the course link, please try again later");
        enErrors.put(200038, "SmartEdge device is already registered, please contact customer service");
        enErrors.put(200039, "The primary topology already exists, only one primary topology is allowed");
        enErrors.put(200040, "If the host template fails to be verified, you need to configure SSH or Telnet management.");
        enErrors.put(200041,"Device not available, device may have been unshared or deleted");
        enErrors.put(200042, "Support staff has confirmed the contract and is not allowed to delete");
        enErrors.put(200043, "Event status does not allow the creation of a contract");
        enErrors.put(200044, "The event contract has not been paid, please pay the contract first.");
        enErrors.put(200045, "The main topology does not exist, please select the box");
        enErrors.put(200046, "Box not found in main topology, please select box");
        enErrors.put(200047, "The host cannot be found in the device owner's main topology, please select the box");
        enErrors.put(200048, "The same host with the MAC and IP already exists");
        enErrors.put(200049, "The number of resources is too limited to perform new operations");
        enErrors.put(200050, "The class is too frequent, please try again later");
        enErrors.put(200051, "User does not exist in the course");
        enErrors.put(200052, "Cloud account is not available, please reconfigure");
        enErrors.put(200053,"Can not remove the Box which been online");
        enErrors.put(200054, "The box has no power output capability");
        enErrors.put(200055,"The box has been bound by another host");
        enErrors.put(200056,"Host is not bound to the power box");
        // The 50M size limit appears only in the text of 200057. The check that raises this code
        // is what actually sets the limit.
        enErrors.put(200057,"The file is too large (greater than 50M) to upload the file");
        enErrors.put(200058, "The number of uploaded files exceeds the limit and cannot be uploaded.");
        enErrors.put(200059, "The host's Telnet channel is being used, please try again or replace the management method later");
        enErrors.put(200060, "The authorization invitation has lapsed");
        enErrors.put(200061, "The host authorization is bound to this organization, please change the binding of other organizations");
        enErrors.put(200062, "This host authorization is bound to this administrator, please replace other users");
        enErrors.put(200063, "You have not configured the password box password, please configure the Password box password first");
        enErrors.put(200064, "The password you entered is incorrect, please re-enter");
        enErrors.put(200069, "Document data acquisition failed");
        enErrors.put(200070, "Document preprocessing failed");
        // 200102 and 200115 to 200118 concern subscriptions and prepaid cards. The card texts
        // follow a sequence of states: wrong password, expired, already activated, and not yet
        // valid.
        enErrors.put(200102, "You have already subscribed.");
        enErrors.put(200115, "The password is wrong, please check your card password!");
        enErrors.put(200116, "This card has expired.");
        enErrors.put(200117, "This card has already been activated.");
        enErrors.put(200118, "This card cannot be activated yet, Please check the expiry date on the card!");

        // A second batch of 1102xx and 1103xx codes. It adds 110230, 110232, 110233, 110234 and
        // 110302 and puts 110300 and 110301 again. 110231 is added separately at the very end of
        // the method.
        enErrors.put(110230, "User status does not allow this operation");
        enErrors.put(110232, "User unorganized authorization");
        enErrors.put(110233, "Organization does not exist");
        enErrors.put(110300, "Cannot switch to the parent of the login account");
        enErrors.put(110301, "Cannot lock administrator attribution organization");
        enErrors.put(110302, "Please keep at least one super administrator in the organization");
        enErrors.put(110234, "The password you entered is incorrect. Please change the password.");
        // 100305 and 100312 belong numerically to the 1003xx range, although they sit among the
        // 110xxx entries. They are the only 1003xx keys in the table.
        enErrors.put(100305, "The QR code has expired, please refresh the QR code");
        enErrors.put(100312, "This phone has been revoked");
        // License, organization and password-policy codes in the 1105xx range. 110500 to 110506
        // and 110511 to 110521 are contiguous. 110507 to 110510 and 110522 have no entry. 110523
        // and 110524 follow.
        enErrors.put(110500, "Please confirm that server is effective up to");
        enErrors.put(110501, "Invalid license");
        enErrors.put(110502, "License has been used by others");
        enErrors.put(110503, "License binding failed");
        enErrors.put(110504, "License has been imported");
        enErrors.put(110505, "The organization has reached the upper limit. Please update the operating license first.");
        enErrors.put(110506, "The license has expired. Please update the operating license first.");
        enErrors.put(110511, "The number of policies is not enough to support this operation. Please update the device license first.");
        enErrors.put(110512, "Do not allow operation of super organization.");
        enErrors.put(110513, "Only super administrators can operate");
        enErrors.put(110514, "Organization has expired");
        enErrors.put(110515, "The organization being operated must be a suborganization of the current organization");
        enErrors.put(110516, "Password length does not meet the limit");
        enErrors.put(110517, "Password complexity does not match");
        enErrors.put(110518, "Password has expired");
        // This text contains a java.util.Formatter placeholder, %1$d, so whoever formats it must
        // pass an integer first argument. With 30 it reads "...the account has been locked for 30
        // minutes." Shown without formatting, the placeholder would appear literally.
        enErrors.put(110519, "The number of login errors exceeded the limit, and the account has been locked for %1$d minutes.");
        enErrors.put(110520, "Login IP restricted");
        // Two integer placeholders, %1$d for remaining attempts and %2$d for lock minutes, in that
        // argument order. With 3 and 10 it reads "Login error, then error 3 times, the account
        // will be locked for 10 minutes". The Chinese entry for 110521 uses the same indices, so
        // one argument list fits both tables.
        enErrors.put(110521, "Login error, then error %1$d times, the account will be locked for %2$d minutes");
        enErrors.put(110523,"Mailbox not specified");
        enErrors.put(110524,"SMS gateway is not specified");
        // 110231 is the last put in this method. Its number belongs with the 110230 to 110234
        // group above, but its position has no effect on the key.
        enErrors.put(110231, "Organization invitation code is incorrect");
    }

    /**
     * Builds the Chinese table, following the same pattern as initEnErrors. The keys largely
     * mirror the English ones but appear in a different order: for example, the 1105xx license
     * block here comes before the 2200xx registration block. A code's text must be edited in both
     * methods, since neither table is derived from the other.
     */
    @Override
    protected void initCnErrors() {

        // Same reason as in the English method: clearing first keeps entries from the parent or an
        // earlier run from surviving a rebuild.
        cnErrors.clear();

        // Chinese texts for the HTTP status codes 400 to 503. As in English, 502 and 503 share one
        // message.
        cnErrors.put(400, "数据类型不正确");
        cnErrors.put(401, "认证凭证无效");
        cnErrors.put(403, "用户请求权限不允许");
        cnErrors.put(404, "资源找不到");
        cnErrors.put(405, "方法禁用");
        cnErrors.put(409, "资源操作冲突");
        cnErrors.put(413, "请求实体过大");
        cnErrors.put(415, "请求的格式不支持");
        cnErrors.put(500, "内部服务错误");
        cnErrors.put(502, "服务目前无法使用");
        cnErrors.put(503, "服务目前无法使用");
        // General codes 100001 to 100026, matching the English key run. The block runs straight on
        // from the HTTP statuses without a separating blank line.
        cnErrors.put(100001, "系统错误");
        cnErrors.put(100002, "参数不合法");
        cnErrors.put(100003, "创建失败");
        cnErrors.put(100004, "删除失败");
        cnErrors.put(100005, "更新失败");
        cnErrors.put(100006, "访问令牌不合法");
        cnErrors.put(100007, "登录超时");
        cnErrors.put(100008, "令牌丢失");
        cnErrors.put(100009, "网络超时");
        cnErrors.put(100010, "令牌不存在");
        cnErrors.put(100011, "请求超时");
        cnErrors.put(100012, "权限不允许");
        cnErrors.put(100013, "资源不存在");
        cnErrors.put(100014, "资源已存在");
        cnErrors.put(100015, "资源已被使用");
        cnErrors.put(100016, "不支持");
        cnErrors.put(100017, "mac已存在");
        cnErrors.put(100018, "名称已存在");
        cnErrors.put(100019, "id已存在");
        cnErrors.put(100020, "序列已存在");
        cnErrors.put(100021, "参数错误");
        cnErrors.put(100022, "校验类型不存在");
        cnErrors.put(100023, "发送sms请求");
        cnErrors.put(100024, "手机号已存在");
        cnErrors.put(100025, "MAC不存在");
        cnErrors.put(100026, "服务不可用");

        // Parameter-validation codes 100100 to 100121, the same contiguous run as the English
        // table.
        cnErrors.put(100100, "参数不合法");
        cnErrors.put(100101, "参数为空");
        cnErrors.put(100102, "参数非整数");
        cnErrors.put(100103, "ip地址错误");
        cnErrors.put(100104, "端口格式错误");
        cnErrors.put(100105, "ipv4格式错误");
        cnErrors.put(100106, "ip范围非法");
        cnErrors.put(100107, "参数长度错误");
        cnErrors.put(100108, "mac地址格式错误");
        cnErrors.put(100109, "正则校验参数不通过");
        cnErrors.put(100110, "不允许SQL注入");
        cnErrors.put(100111, "数字范围错误");
        cnErrors.put(100112, "名称格式错误");
        cnErrors.put(100113, "ip序列错误");
        cnErrors.put(100114, "整数范围错误");
        cnErrors.put(100115, "域名格式错误");
        cnErrors.put(100116, "请求资源路径错误");
        cnErrors.put(100117, "手机号格式错误");
        cnErrors.put(100118, "邮件格式错误");
        cnErrors.put(100119, "mac范围错误");
        cnErrors.put(100120, "参数丢失");
        cnErrors.put(100121, "IP不合法");

        // System codes in the 1002xx range, with the same gaps as in English: 100205 and 100211 to
        // 100229 have no entry.
        cnErrors.put(100200, "系统错误");
        cnErrors.put(100201, "未知异常");
        cnErrors.put(100202, "连接异常");
        cnErrors.put(100203, "文件操作错误");
        cnErrors.put(100204, "数据库异常");
        cnErrors.put(100206, "用户码错误");
        cnErrors.put(100207, "密码错误");
        cnErrors.put(100208, "文件格式错误");
        cnErrors.put(100209, "SQL查询错误");
        cnErrors.put(100210, "密码长度错误");
        cnErrors.put(100230, "DB操作失败");
        cnErrors.put(100231, "XML操作失败");

        // Account and organization codes 110200 to 110226, contiguous as in English.
        cnErrors.put(110200, "权限重复配置");
        cnErrors.put(110201, "域名已存在");
        cnErrors.put(110202, "不允许对自己操作");
        cnErrors.put(110203, "超级管理员操作无效");
        cnErrors.put(110204, "组织已被锁定,不能修改该组织下的管理员");
        cnErrors.put(110205, "只有超管才能操作角色");
        cnErrors.put(110206, "账号已锁定");
        cnErrors.put(110207, "被引用的角色不能修改状态");
        cnErrors.put(110208, "被引用的角色不能删除");
        cnErrors.put(110209, "锁定失败，重复锁定");
        cnErrors.put(110210, "解锁失败，重复解锁");
        cnErrors.put(110211, "账号不存在");
        cnErrors.put(110212, "用户名或密码不正确");
        cnErrors.put(110213, "父级组织不存在");
        cnErrors.put(110214, "用户名或密码错误");
        cnErrors.put(110215, "校验码错误");
        cnErrors.put(110216, "用户名不存在");
        cnErrors.put(110217, "子用户不存在");
        cnErrors.put(110218, "平台不存在");
        cnErrors.put(110219, "菜单错误");
        cnErrors.put(110220, "域名错误");
        cnErrors.put(110221, "用户被锁定");
        cnErrors.put(110222, "用户已经被删除");
        cnErrors.put(110223, "管理范围未分配");
        cnErrors.put(110224, "组织已被锁定");
        cnErrors.put(110225, "两次输入密码不一致");
        cnErrors.put(110226, "校验码超时");


        // 110300, 110301 and 110400 come here, right before the device block. The 110401 to 110407
        // scan-app codes are added near the end of this method instead.
        cnErrors.put(110300, "不能切换到登录账户的父级");
        cnErrors.put(110301, "不能锁定管理员归属组织");
        cnErrors.put(110400, "您所在组织License已过期");
        // Device and network-configuration codes 120200 and 120202 to 120283, the same set of keys
        // as the English 1202xx block.
        cnErrors.put(120200, "设备在线");
        cnErrors.put(120202, "设备离线");
        cnErrors.put(120203, "设备在线,不可删除");
        cnErrors.put(120204, "物理口不存在");
        cnErrors.put(120205, "VSLAN不存在");
        cnErrors.put(120206, "版本校验失败");
        cnErrors.put(120207, "操作错误,wlan和lan在使用");
        cnErrors.put(120208, "wlan和lan未开启");
        cnErrors.put(120209,"标签绑定,删除非法");
        cnErrors.put(120210,"位置被AP引用");
        cnErrors.put(120211,"位置被AM引用");
        cnErrors.put(120212,"已达位置上限");
        cnErrors.put(120213,"位置被引用");
        cnErrors.put(120214,"位置被升级策略引用");
        cnErrors.put(120215,"维度不存在");
        cnErrors.put(120216,"设备不存在");
        cnErrors.put(120217,"设备日志策略达上限");
        cnErrors.put(120218,"设备日志策略参数错误");
        cnErrors.put(120219, "ip配置网络类型为空");
        cnErrors.put(120220, "该接口已经配置网络类型,请在配置IP的时候选择与该接口已配置的网络类型一致");
        cnErrors.put(120221, "ip或子网掩码为空");
        cnErrors.put(120222, "pppoe用户名或密码为空");
        cnErrors.put(120223, "ip配置重复");
        cnErrors.put(120224, "IP冲突,该网段IP已经在别的接口中被配置");
        cnErrors.put(120225, "配置IP与别的接口上配置的IP同一网段");
        cnErrors.put(120226, "ip配置中的 ifname 不唯一");
        cnErrors.put(120227, "pppoe只能配置一个");
        cnErrors.put(120228, "DHCP or PPPOE只能配置一个");
        cnErrors.put(120229, "接口有配置IP,请先删除所IP,再删除接口");
        cnErrors.put(120230, "配置非法网关,请重新配置");
        cnErrors.put(120231, "下一跳（网关）地址不能为接口IP");
        cnErrors.put(120232, "路由配置已经存在");
        cnErrors.put(120233, "IP地址非法,请输入正确的数值");
        cnErrors.put(120234, "对不起,桥口已经配置接口,不能删除,请先移除接口");
        cnErrors.put(120235, "该接口已经配置策略路由,请先删除接口配置的策略路由");
        cnErrors.put(120236, "IP地址落在某目的路由的网关上,请先删除对应的目的路由");
        cnErrors.put(120237, "IP地址落在某测略路由的网关上,请先删除对应的策略路由");
        cnErrors.put(120238, "IP地址必须与地址段在同一网段下");
        cnErrors.put(120239, "IP范围中开始ip必须小于结束ip");
        cnErrors.put(120240, "DHCP必须有监听的接口才能开启");
        cnErrors.put(120241, "IP地址重复,请重新填写");
        cnErrors.put(120242, "MAC地址重复,请重新填写");
        cnErrors.put(120243, "序号重复,请重新填写");
        cnErrors.put(120244, "该桥已经被物理接口或Vlan子接口引用,请先移除在修改");
        cnErrors.put(120245, "该桥已经配置IP或配置策略路由,请先移除在修改");
        cnErrors.put(120246, "Vlan子接口已经配置IP,请先移除,再进行修改");
        cnErrors.put(120247, "Vlan子接口已经配置策略路由，请先移除，再进行修改");
        cnErrors.put(120248, "Vslan接口已经被物理接口引用，请先移除，再修改");
        cnErrors.put(120249, "Vslan接口已经被Vlan接口引用，请先移除，再修改");
        cnErrors.put(120250, "Vslan接口已经配置IP，请先移除，再修改");
        cnErrors.put(120251, "Vslan接口已经配置策略路由，请先移除，再修改");
        cnErrors.put(120252, "VPN接口在DHCP配置中被引用，请先移除，再删除");
        cnErrors.put(120253, "改桥接口已经在DHCP配置中被引用，请先移除，再删除");
        cnErrors.put(120254, "该桥接口已经在DHCP配置中被引用，请先移除，再更新");
        cnErrors.put(120255, "Vlan子接口在DHCP配置中被引用，请先移除，再删除");
        cnErrors.put(120256, "Vlan子接口在DHCP配置中被引用，请先移除，再更新");
        cnErrors.put(120257, "VSLAN接口在DHCP配置中被引用，请先移除，再删除");
        cnErrors.put(120258, "VSLAN接口在DHCP配置中被引用，请先移除，再更新");
        cnErrors.put(120259, "下一跳（网关）地址非法，必须与某一个接口IP同一网段");
        cnErrors.put(120260, "路由已经存在,请添加正确的数值");
        cnErrors.put(120261, "控制通道已经在别的接口上配置，不能修改或添加控制通道");
        cnErrors.put(120262, "IP已经在DHCP配置静态分配地址中使用");
        cnErrors.put(120263, "IP已经在IP配置中配置，不能再对该ip进行配置");
        cnErrors.put(120264, "IP地址已经被DHCP服务使用，如果想要操作IP地址，请先将DHCP域配置信息中的IP移除");
        cnErrors.put(120265, "DHCP已开启,不可以删除");
        cnErrors.put(120266, "uplink配置已达上限");
        cnErrors.put(120267, "设备不存在license");
        cnErrors.put(120268, "ipv6格式错误");
        cnErrors.put(120269, "GRE规则已被使用");
        cnErrors.put(120270, "GRE策略已被使用");
        // 120271 here matches the English DHCP gateway-segment message. Its wording depends on the
        // matching English entry being kept in step by hand.
        cnErrors.put(120271,"dhcp域配置中的网关网段与待开启dhcp服务的接口IP网段不匹配");
        cnErrors.put(120272, "域名不存在");
        cnErrors.put(120273, "AP导入文件格式错误");
        cnErrors.put(120274, "AP导入mac格式错误");
        cnErrors.put(120275, "AP在线,不可删除");
        cnErrors.put(120276, "AP radio引用错误");
        cnErrors.put(120277, "AP版本已存在,请重新选择");
        cnErrors.put(120278, "时间格式错误,请使用时间戳");
        cnErrors.put(120279, "设备管理策略已经被设备策略引用,无法删除");
        cnErrors.put(120280, "设备管理规则已经被设备管理策略引用,无法删除");
        cnErrors.put(120281, "位置码过大");
        cnErrors.put(120282, "日期时间不合法");
        cnErrors.put(120283, "开放用户ID已存在");
        // 120309 again stands alone after 120283, with the same gap as in English.
        cnErrors.put(120309, "设备已注册");
        cnErrors.put(210002, "手机号不合法");
        cnErrors.put(210003, "手机号已存在");
        cnErrors.put(210004, "邮箱已存在");
        cnErrors.put(210005, "邮箱不合法");
        cnErrors.put(210006, "名称已存在");
        cnErrors.put(210007, "账号不存在");
        cnErrors.put(210008, "旧密码错误");
        cnErrors.put(210009, "密码不能为空");
        // The 5-128 range is repeated inside this Chinese text, so a change to the documented
        // length must touch this string as well as 210010 in English.
        cnErrors.put(210010, "密码长度错误(5-128位)");
        cnErrors.put(210011, "用户名密码不正确");
        cnErrors.put(210012, "用户名被锁");
        cnErrors.put(210013, "License到期");
        cnErrors.put(210014, "手机号未激活");
        cnErrors.put(210015, "二维码错误");
        cnErrors.put(210016, "无权限操作");
        // 110228 and 110229, the QR-code entries, sit after the 2100xx block here as in the
        // English method.
        cnErrors.put(110228, "二维码不合法");
        cnErrors.put(110229, "二维码与APP不匹配");

        // The license and password-policy block in the 1105xx range arrives here, earlier than in
        // the English method. Its keys are 110500 to 110506, 110511 to 110521, 110523 and 110524.
        cnErrors.put(110500, "请确认Server有效可达");
        cnErrors.put(110501, "无效license");
        cnErrors.put(110502, "license已被他人使用");
        cnErrors.put(110503, "license绑定失败");
        cnErrors.put(110504, "license已导入");

        cnErrors.put(110505, "组织已达到上限，请先更新运营license");
        cnErrors.put(110506, "license已过期，请先更新运营license");
        cnErrors.put(110511, "策略数量不足以支持本次操作，请先更新设备license");
        cnErrors.put(110512, "不允许操作超组织");
        cnErrors.put(110513, "只有超级管理员才能操作");
        cnErrors.put(110514, "组织已过期");
        cnErrors.put(110515, "被操作的组织必须是当前所在组织的子组织");
        cnErrors.put(110516, "密码长度不符合限制");
        cnErrors.put(110517, "密码复杂性不匹配");
        cnErrors.put(110518, "密码已过期");
        // Uses the same %1$d placeholder as the English 110519, so one integer argument serves
        // both languages.
        cnErrors.put(110519, "登录错误次数超限，账号已被锁定%1$d分钟");
        cnErrors.put(110520, "登录IP受限");
        // Same two placeholders as the English 110521 and in the same index order, so formatting
        // with 3 and 10 puts 3 as the remaining attempts and 10 as the lock minutes in this text
        // too.
        cnErrors.put(110521, "登录错误，再出错%1$d次，账号将被锁定%2$d分钟");
        cnErrors.put(110523,"邮箱未配置");
        cnErrors.put(110524,"短信网关未配置");


        // Device-registration codes 220001 to 220028, contiguous, in the same order as in English.
        cnErrors.put(220001, "设备已注册");
        cnErrors.put(220002, "设备注册失败");
        cnErrors.put(220003, "无权限操作");
        cnErrors.put(220004, "sn序列号不合法");
        cnErrors.put(220005, "MAC地址不合法");
        cnErrors.put(220006, "设备注册超限");
        cnErrors.put(220007, "sn已存在");
        cnErrors.put(220008, "MAC已存在");
        cnErrors.put(220009, "sn不存在");
        cnErrors.put(220010, "MAC不存在");
        cnErrors.put(220011, "设备超限");
        cnErrors.put(220012, "uuid不存在");
        cnErrors.put(220013, "ticket不存在");
        cnErrors.put(220014, "ticket超时");
        cnErrors.put(220015, "激活会话不存在");
        cnErrors.put(220016, "审计码不存在");
        cnErrors.put(220017, "主机注册超限");
        cnErrors.put(220018, "设备分类不存在");
        cnErrors.put(220019, "标签不存在");
        cnErrors.put(220020, "主机不存在");
        cnErrors.put(220021, "订单不存在");
        cnErrors.put(220022, "网关不存在");
        cnErrors.put(220023, "设备品牌不存在");
        cnErrors.put(220024, "远程应用不存在");
        cnErrors.put(220025, "远程应用超限");
        cnErrors.put(220026, "不是代理商角色");
        cnErrors.put(220027, "不是厂商角色");
        cnErrors.put(220028, "不是工程师角色");


        // SMS-sending codes 230001 to 230005.
        cnErrors.put(230001, "发送频率过快");
        cnErrors.put(230002, "发送失败");
        cnErrors.put(230003, "短信验证码错误");
        cnErrors.put(230004, "手机激活失败");
        cnErrors.put(230005, "应用类型不支持");

        // AP reporting and version codes 240001 to 240003.
        cnErrors.put(240001, "AP上报失败");
        cnErrors.put(240002, "版本不存在");
        cnErrors.put(240003, "版本已存在");


        // The lone five-digit key 18668, with the same text as 120242.
        cnErrors.put(18668, "MAC地址重复,请重新填写");

        // SMS-provider codes, with the same sparse 1900xx keys and the same contiguous 191001 to
        // 191008 run as in English.
        cnErrors.put(190001, "账户为空");
        cnErrors.put(190002, "token为空");
        cnErrors.put(190004, "签名错误");
        cnErrors.put(190013, "没有可用的短信服务商");
        cnErrors.put(190014, "服务商参数错误");
        cnErrors.put(191001, "请求参数不正确");
        cnErrors.put(191002, "租用的短信服务已经用完");
        cnErrors.put(191003, "今天的短信注册功能已经超过限制");
        cnErrors.put(191004, "短信发送失败");
        cnErrors.put(191005, "手机号列入黑名单,无法发送短信");
        cnErrors.put(191006, "接收验证码的手机号非法");
        cnErrors.put(191007, "验证码发送频率过快");
        cnErrors.put(191008, "短信通道暂不支持");
        // Lab, order, contract and course codes from 200001 to 200064. Some Chinese texts say more
        // or less than the English text for the same number, so check both entries before changing
        // what a code means.
        cnErrors.put(200001, "白板对应的实验室已激活");
        cnErrors.put(200002, "未找到用户订单");
        cnErrors.put(200003, "订单已支付");
        cnErrors.put(200004, "订单已失效");
        cnErrors.put(200005, "账户余额不足");
        cnErrors.put(200006, "团队数量到达最大值");
        cnErrors.put(200007, "服务盒子已离线");
        cnErrors.put(200008, "指令成功下发");
        cnErrors.put(200009, "二维码验证失败");
        cnErrors.put(200010, "组建未连接，不可激活");
        cnErrors.put(200011, "获取共享运维URL失败");
        cnErrors.put(200012, "连接已过期，提交无效");
        cnErrors.put(200013, "实验室未激活，不可继续使用");
        cnErrors.put(200014, "设备离线");
        cnErrors.put(200015, "文件已存在");
        cnErrors.put(200016, "文件上传失败");
        cnErrors.put(200017, "文件下载失败");
        cnErrors.put(200018, "资源状态不允许操作");
        cnErrors.put(200019, "该主机为盒子的自动映射，不允许修改");
        cnErrors.put(200020, "课程已结束，操作不允许");
        cnErrors.put(200021, "未签订合同，或合同未生效");
        cnErrors.put(200022, "合同已支付,不允许撤销");
        cnErrors.put(200023, "结算失败，请稍后再试");
        cnErrors.put(200024, "文件类型不支持预览");
        cnErrors.put(200025, "事件状态不允许激活实验室");
        cnErrors.put(200026, "存在未确定的合同，不可激活实验室");
        cnErrors.put(200027, "合同对应的订单未支付，不可激活实验室");
        cnErrors.put(200027, "合同对应的订单未支付，不可激活实验室, 请尽快支付");
        cnErrors.put(200028, "等待客户付款，不可激活实验室，请稍后再试");
        cnErrors.put(200029, "合同金额不正确");
        cnErrors.put(200030, "事件里已签订同类型的合同，不可重复签订");
        cnErrors.put(200031, "白板版本不存在，无法更新指定版本数据");
        cnErrors.put(200032, "不允许开课，课程的创建者才能开课");
        cnErrors.put(200033, "已经开课，不允许重复开课");
        cnErrors.put(200034, "暂无法听课，课程正在准备中，请稍后再试");
        cnErrors.put(200035, "课程未开课，无法听课");
        cnErrors.put(200036, "连线时端口不可重复使用，请修改");
        cnErrors.put(200037, "获取听课链接失败，请稍后再试");
        cnErrors.put(200038, "SmartEdge设备已注册，请联系客服");
        cnErrors.put(200039, "主拓扑已存在，只允许有一个主拓扑");
        cnErrors.put(200040, "校验主机模板失败，需要配置SSH或者Telnet管理方式");
        cnErrors.put(200041,"设备不可用，设备可能已取消共享或已删除");
        cnErrors.put(200042, "支持人员已确认合同，不允许删除");
        cnErrors.put(200043, "事件状态不允许创建合同");
        cnErrors.put(200044, "事件合同未支付, 请先支付合同");
        cnErrors.put(200045, "主拓扑不存在，请选择盒子");
        cnErrors.put(200046, "主拓扑中找不到盒子，请选择盒子");
        cnErrors.put(200047, "设备所有者的主拓扑中找不到该主机，请选择盒子");
        cnErrors.put(200048, "已存在该MAC和IP的相同的主机");
        cnErrors.put(200049, "资源数量超限，无法执行新增操作");
        cnErrors.put(200050, "开课过于频繁，请稍后再试");
        cnErrors.put(200051, "用户不存在于该课程");
        cnErrors.put(200052, "云账号不可用，请重新配置");
        cnErrors.put(200053,"盒子在线, 不可删除");
        cnErrors.put(200054, "盒子没有电源输出能力");
        cnErrors.put(200055,"盒子已被其他主机绑定");
        cnErrors.put(200056,"主机未绑定电源盒子");
        // The 50M figure is repeated here and must change together with the English 200057 text.
        cnErrors.put(200057,"文件过大（大于50M），无法上传该文件");
        cnErrors.put(200058, "上传文件数量超过上限，无法继续上传");
        cnErrors.put(200059, "该主机的telnet通道正在被使用，请稍后重试或更换管理方式");
        cnErrors.put(200060, "该授权邀请已失效");
        cnErrors.put(200061, "该主机授权已绑定此组织，请换绑其他组织");
        cnErrors.put(200062, "该主机授权已绑定此管理员，请换绑其他用户");
        cnErrors.put(200063, "您还未配置密码箱口令，请先配置密码箱口令");
        cnErrors.put(200064, "您输入的口令不正确，请重新输入");
        cnErrors.put(200069, "文档数据获取失败");
        cnErrors.put(200070, "文档预处理失败");

        // Subscription and prepaid-card codes 200102 and 200115 to 200118, matching the English
        // keys.
        cnErrors.put(200102, "您已订阅此套餐, 无需重复订阅.");
        cnErrors.put(200115, "卡密错误， 请检查您的卡密。");
        cnErrors.put(200116, "充值卡已过期。");
        cnErrors.put(200117, "充值卡已经被激活过了，请勿重复使用。");
        cnErrors.put(200118, "现在无法激活，请检查充值卡上的有效期。");

        // 110230, 110232 to 110234 and 110302 are added here, with 110300 and 110301 put again.
        // 110231 follows at the very end.
        cnErrors.put(110230, "用户状态不允许此操作");
        cnErrors.put(110232, "用户无组织授权");
        cnErrors.put(110233, "组织不存在");
        cnErrors.put(110300, "不能切换到登录账户的父级");
        cnErrors.put(110301, "不能锁定管理员归属组织");
        cnErrors.put(110302, "组织中请至少保留一个超级管理员");
        cnErrors.put(110234, "您输入的口令不正确, 请重输口令");
        // 100305 and 100312, the only 1003xx keys, placed among the 110xxx entries as in English.
        cnErrors.put(100305, "二维码已过期, 请刷新二维码后重新扫描");
        cnErrors.put(100312,"您的手机号已永久注销,请更换手机号码注册");
        // The scan-app codes 110401 to 110407 are added here near the end, while the English
        // method places them right after 110400. Some of these texts name specific client apps in
        // the message itself.
        cnErrors.put(110401,"请使用abloomy App扫码登陆ACS平台");
        cnErrors.put(110402,"请使用爱菠萝扫码登陆协作平台");
        cnErrors.put(110403,"请使用研发版本扫码登录");
        cnErrors.put(110404,"请使用QA版本扫码登录");
        cnErrors.put(110405,"请使用国内生产版本扫码登录");
        cnErrors.put(110406,"请使用国外生产版本扫码登录");
        cnErrors.put(110407,"WEB与APP平台不一致");
        // 110231 is the final put, mirroring the English method's last entry.
        cnErrors.put(110231,"组织邀请码不正确");
    }
}
