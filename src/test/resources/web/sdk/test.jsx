var obnotorSdk = "載入";
function ping() { return 1; }
